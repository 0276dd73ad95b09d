package com.zalnoren.gui.njf;

import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.elements.ComparableElement;
import com.zalnoren.util.string.StringHolder;
import com.zalnoren.util.string.StringManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>Stores information about a specified method.</p>
 *
 */
public class MethodDescription implements ComparableElement {

  private static boolean addJavaDoc = true;

  protected static Hashtable primitives;

  static {
    // Hashtable rejects null values, so one shared placeholder is stored; only the keys are looked
    // up.
    Object dummy = new Object();
    primitives = new Hashtable();
    primitives.put("byte", dummy);
    primitives.put("char", dummy);
    primitives.put("short", dummy);
    primitives.put("int", dummy);
    primitives.put("long", dummy);
    primitives.put("float", dummy);
    primitives.put("double", dummy);
    primitives.put("boolean", dummy);
    primitives.put("void", dummy);
  }

  private static String singleIndent = "  ";
  private static String doubleIndent = "    ";
  private static StringOrderedSet typesNotTrimmed = new StringOrderedSet();
  protected static String newLine = "\n";

  private static int bufferCapacity = 1024;

  /**
   * The full name of the method.
   */
  protected String theName = null;

  private Method theMethod = null;

  private Constructor theConstructor = null;

  private boolean isDefaultConstructor;

  private boolean isConstructor;

  private boolean isNewMethod;

  public boolean isImplemented;

  /**
   * The original prototype.
   */
  private String thePrototype = null;

  /**
   * The comparable part of original prototype.
   */
  private String theComparable;

  protected Class[] theParameterTypes = null;

  protected Class[] theExceptionTypes = null;

  private String theReturnType = "";

  private Class theDeclaringClass = null;

  private boolean typesLoaded = false;

  private int theModifiers = 0;

  private String theModifiersAsString;

  private String nameAndParams;

  private String exceptionsList;

  private String body;

  private StringBuffer bodyFragments = new StringBuffer();

  private String[] params;

  private static StringHolder theBuffer = new StringHolder();

  /**
   * The prototype is built at once because equals reads the comparable text directly without
   * generating it.
   */
  public MethodDescription(Method method, boolean impl) {
    theMethod = method;
    isImplemented = impl;
    theName = theMethod.getName();
    generatePrototype();
  }

  public MethodDescription(Constructor constructor) {
    theConstructor = constructor;
    isConstructor = true;
    theName = "<Constructor>";
    generatePrototype();
  }

  public MethodDescription() {
    setIsDefaultConstructor();
  }

  /**
   * A manually created method. exceptionsList is "" when there are none, and nameAndParams follows
   * the form parsed in getNewMethodImplementation.
   */
  public MethodDescription(String nameAndParams, String modifiers, String returnType,
                           String exceptionsList)
  {
    isNewMethod = true;
    this.nameAndParams = nameAndParams;
    this.exceptionsList = exceptionsList;
    theReturnType = returnType;
    theModifiersAsString = modifiers;
    isImplemented = true;
    generatePrototype();
  }

  /**
   * @param typesNotTrimmed the types whose names are not to be trimmed.
   */
  public static void setTypesNotTrimmed( StringOrderedSet typesNotTrimmed ) {
    // This and the other static setters apply to every instance.
    MethodDescription.typesNotTrimmed = typesNotTrimmed;
  }

  /**
   * singleIndent is initialIndent plus one tab, and doubleIndent adds a second tab. Passing ("", "
   * ") reproduces the defaults "  " and "    ".
   */
  public static void setIndentation( String initialIndent, String tab ) {
    StringHolder buf = new StringHolder();
    buf.append( initialIndent ).append( tab );
    singleIndent = buf.toString();
    buf.append( tab );
    doubleIndent = buf.toString();
  }

  /**
   * @param newLine
   */
  public static void setNewLine( String newLine ) {
    MethodDescription.newLine = newLine;
  }

  /**
   *
   * @param val  <code>true</code>  to be added a JavaDoc to the
   *             implementation of the method;<br>
   *             <code>false</code>  otherwise.
   *             Default value is <code>true</code>.
   */
  public static void setAddJavaDoc(boolean val)
  {
    addJavaDoc = val;
  }

  /**
   * @param nameAndParams The name and parameters to set.
   */
  public void setNameAndParams( String nameAndParams ) {
    // Clearing the prototype makes getPrototype rebuild it on the next call.
    this.nameAndParams = nameAndParams;
    thePrototype = null;
  }

  /**
   * @return Returns the name and parameters.
   */
  public String getNameAndParams() {
    return nameAndParams;
  }

  /**
   * @param exceptionsList The exceptionsList to set.
   */
  public void setExceptionsList( String exceptionsList ) {
    this.exceptionsList = exceptionsList;
    thePrototype = null;
  }

  /**
   * @return Returns the exceptionsList.
   */
  public String getExceptionsList() {
    return exceptionsList;
  }

  /**
   * @param body The body to set.
   */
  public void setBody( String body ) {
    // A new body discards any fragments added before it.
    this.body = body;
    bodyFragments.setLength( 0 );
  }

  /**
   * @param fragment The body fragment to append.
   */
  public void addBodyFragment( String fragment ) {
    // Every fragment starts on its own line. Those line breaks are indented to doubleIndent when
    // the body is written.
    bodyFragments.append(newLine).append( fragment );
  }

  /**
   * @param returnType The returnType to set.
   */
  public void setReturnType( String returnType )
  {
    theReturnType = returnType;
    thePrototype = null;
  }

  /**
   * @return Returns the returnType.
   */
  public String getReturnType() {
    return theReturnType;
  }

  /**
   * @param modifiers The modifiers to set.
   */
  public void setModifiers( String modifiers ) {
    theModifiersAsString = modifiers;
    thePrototype = null;
  }

  /**
   * @return Returns the modifiers.
   */
  public String getModifiersAsString() {
    return theModifiersAsString;
  }

  /**
   * Fixed prototype and comparable text are set here. typesLoaded is set so that loadTypes never
   * touches the null reflective objects.
   */
  private void setIsDefaultConstructor() {
    theMethod = null;
    theConstructor = null;
    isConstructor = true;
    isDefaultConstructor = true;
    isImplemented = true;
    theName = "<Constructor>";
    thePrototype = "Default Constructor: public <Constructor>()";
    theComparable = "()";
    typesLoaded = true;
    theParameterTypes = new Class[0];
    theExceptionTypes = new Class[0];
    theModifiers = Modifier.PUBLIC;
  }

  /**
   * Generates the original and comparable prototype of this constructor and
   * checks whether it is the default constructor.
   */
  private void generatePrototype() {
    if ( isNewMethod ) {
      generateNewMethodPrototype();
      return;
    }
    StringHolder result = getBuffer();
    loadTypes();
    if ( !isConstructor ) {
      result.append( theName );
    }
    result.append( '(' );
    // length is the last index. The loop writes every type but the last with a separator after it,
    // and an empty array skips both, giving "()".
    int length = theParameterTypes.length - 1;
    if(length >= 0) {
      for ( int i = 0; i < length; i++ ) {
        addTypeToBufferPrototype( theParameterTypes[i].getName(), result );
        result.append( ", " );
      }
      addTypeToBufferPrototype( theParameterTypes[length].getName(), result );
    }
    result.append( "): " );
    String theModifiersString = Modifier.toString(theModifiers);
    result.append(theModifiersString);
    if( !isConstructor ) {
      result.append( " : " );
      addTypeToBufferPrototype(theReturnType, result );
    }
    // The comparable part, used by compareTo, equals and the hash, holds name, parameters,
    // modifiers and return type but never the exceptions. Example: public void foo(int, String)
    // throws IOException yields "foo(int, java.lang.String): public : void" here and "foo(int,
    // java.lang.String): public : void : java.io.IOException" as the prototype.
    theComparable = result.toString();
    if ( theModifiersString.length() == 0 ) {
      thePrototype = theComparable;
    } else if ( isConstructor ) {
      thePrototype = new StringBuffer( theName ).append( theComparable )
                                                .toString();
    } else {
      thePrototype = theComparable;
    }
    // The comparable text has already been copied out, so the buffer can be reused for the full
    // prototype.
    result.delete();
    result.append( thePrototype );
    length = theExceptionTypes.length - 1;
    result.append(" : ");
    if(length >= 0) {
      for ( int i = 0; i < length; i++ ) {
        addTypeToBufferPrototype( theExceptionTypes[i].getName(), result );
        result.append( ", " );
      }
      addTypeToBufferPrototype( theExceptionTypes[length].getName(), result );
    }
    thePrototype = result.toString();
    if ( isConstructor
           && ( theModifiers == Modifier.PUBLIC )
           && ( theComparable.equals("()") ) ) {
      setIsDefaultConstructor();
    } else {
      isDefaultConstructor = false;
    }
  }

  /**
   * <p>Generates the original prototype for a method created manually.</p>
   *
   */
  private void generateNewMethodPrototype() {
    StringHolder result = getBuffer();
    result.append(nameAndParams).append(": ").append(theModifiersAsString)
            .append(" : ").append(theReturnType).append(" : ").append(exceptionsList);
    thePrototype = result.toString();
  }

  /**
   * The method adds the specified type to the target buffer and returns the
   * added name. The name is trimmed unless its type is one of the types
   * that are not to be trimmed.
   *
   * @param type the name of the type that is to be added to the main
   *                   buffer.
   * @param buf        the main buffer where the method is to be generated.
   *
   * @return the added version of the specified type.
   */
  protected String addTypeToBufferImpl( String type, StringHolder buf ) {
    // The check uses the outer class of the element type, so one entry in typesNotTrimmed keeps
    // arrays and nested classes of that type fully qualified. The written text is returned so that
    // parameter names and JavaDoc use exactly the same form.
    String realType = getTypeOfClassName( type );
    boolean isThere = ( realType == null ) ? false
                                           : typesNotTrimmed.hasElement(realType );
    String result;
    if ( isThere ) {
      result = getRealClassName( type );
    } else {
      result = getRealClassNameTrim( type );
    }
    buf.append( result );
    return result;
  }

  /**
   * The method adds the specified type in a correct form to the
   * specified buffer.
   *
   * @param type       the type.
   * @param buf        the main buffer where the method is to be generated.
   *
   */
  private void addTypeToBufferPrototype( String type, StringHolder buf ) {
    buf.append(getRealClassName( type ));
  }

  /**
   * The method trims the specified full name of the type and returns the
   * result.
   *
   * @param type    the full name of the type value to be trimmed.
   */
  private String trimType( String type ) {
    // i is one past the last dot. A value below 2 means there is no dot or only a leading one, and
    // the name is kept whole. "java.util.Map" gives "Map".
    int i = type.lastIndexOf('.') + 1;
    if(i < 2) {
      return type;
    }
    return type.substring( i, type.length() );
  }

  /**
   * <p>Tests whether the specified class name is array denotation.</p>
   *
   * @param name the name to be tested.
   *
   * @return <code>true</code> if the specified type is an array denotation;<br>
   *         <code>false</code> otherwise.
   */
  private boolean isArray( String name ) {
    return ( name.startsWith( "[" ) );
  }

  /**
   * The method returns a full name for the specified name.
   *
   * @param name the name of the class.
   *
   * @return a full name for the specified name.
   */
  private String getRealClassName( String name ) {
    // Example: "[Ljava.util.Map$Entry;" becomes "java.util.Map.Entry[]".
    name = name.replace('$', '.');
    if ( isArray( name) ) {
      name = handleArrayName( name);
    }
    return name;
  }

  /**
   * The method returns a full simplified name for the specified name.
   *
   * @param name the name of the class.
   *
   * @return a full simplified name for the specified name.
   */
  private String getRealClassNameTrim( String name) {
    // Arrays are unpacked before trimming, since trimming "[Ljava.lang.String;" at its last dot
    // would lose the brackets. '$' is replaced only after trimming, so "java.util.Map$Entry"
    // becomes "Map.Entry" rather than "Entry".
    if ( isArray( name) ) {
      name = handleArrayName( name);
    }
    name = trimType(name);
    name = name.replace('$', '.');
    return name;
  }

  /**
   * The method returns a full type name for the
   * specified class name. Actually it is the name of the class of the
   * specified parameter, without dividing in internal classes,
   * reduction of arrays to their basic types and excluding primitive types.
   *
   * @param    name                a <code>String</code> that represents the
   *     name of a class.
   * @return                a <code>String</code>. If the specified name is a
   *     primitive type, returns <code>null</code>;
   *     If the specified name is in an array,
   *     returns the basic type of the array;
   *     If there is an internal class,
   *     returns the name of the first class.
   */
  private String getTypeOfClassName( String name)
  {
    // The result is the outermost class of the element type, or null for primitives and void. For
    // example, "[Ljava.util.Map$Entry;" gives "java.util.Map" and "[[I" gives null. This is the
    // key checked against typesNotTrimmed and collected by getTypes.
    if ( isArray( name ) )
    {
      name = cutArrayName( name);
    }
    if (primitives.get( name ) != null)
    {
      name = null;
    } else
    {
      int i = name.indexOf('$');
      // Requiring i > 0 keeps a name that starts with '$' whole.
      if (i > 0)
      {
        name = name.substring( 0, i );
      }
    }
    return name;
  }

  /**
   * The method returns a full name for the specified type name which represents
   * an array.
   *
   * @param typeName the name of the type. It is the real name of the class which
   *        is returned by <code>java.lang.reflection.Method class</code> (for
   *        the type of a return value, for declaring class of methods and
   *        constructors and for element type of array classes).
   *
   * @return a full name for the specified type name which represents an array.
   *
   */
  private String handleArrayName( String typeName ) {
    StringHolder brackets = new StringHolder();
    int i = 0;
    // One "[]" is added per leading '[': "[[I" gives "int[][]" and "[[Ljava.lang.String;" gives
    // "java.lang.String[][]". The object case strips the "L" and the trailing ';'.
    while ( typeName.charAt( i ) == '[' ) {
      i++;
      brackets.append( "[]" );
    }
    if ( typeName.endsWith("[I") ) {
      return new StringBuffer("int").append( brackets ).toString();
    }
    if ( typeName.endsWith("[B") ) {
      return new StringBuffer("byte").append( brackets ).toString();
    }
    if ( typeName.endsWith("[C") ) {
      return new StringBuffer("char").append( brackets ).toString();
    }
    if ( typeName.endsWith("[S") ) {
      return new StringBuffer("short").append( brackets ).toString();
    }
    if ( typeName.endsWith("[J") ) {
      return new StringBuffer("long").append( brackets ).toString();
    }
    if ( typeName.endsWith("[D") ) {
      return new StringBuffer("double").append( brackets ).toString();
    }
    if ( typeName.endsWith("[F") ) {
      return new StringBuffer("float").append( brackets ).toString();
    }
    if ( typeName.endsWith("[Z") ) {
      return new StringBuffer("boolean").append( brackets ).toString();
    }
    return new StringBuffer(typeName.substring(
                                       typeName.indexOf("[L") + 2,
                                       typeName.length() - 1))
                .append( brackets.toString() ).toString();
  }

  /**
   * The method returns the name of the type of array elements of the
   * specified type name.
   *
   * @param typeName the name of the type. It is the real name of the class which
   *        is returned by <code>java.lang.reflection.Method class</code> (for
   *        the type of a return value, for declaring class of methods and
   *        constructors and for element type of array classes).
   *
   * @return the name of the type of array elements
   */
  private String cutArrayName( String typeName) {
    if (typeName.endsWith("[I")) return "int";
    if (typeName.endsWith("[B")) return "byte";
    if (typeName.endsWith("[C")) return "char";
    if (typeName.endsWith("[S")) return "short";
    if (typeName.endsWith("[J")) return "long";
    if (typeName.endsWith("[D")) return "double";
    if (typeName.endsWith("[F")) return "float";
    if (typeName.endsWith("[Z")) return "boolean";
    return typeName.substring(typeName.indexOf("[L") + 2, typeName.length() - 1);
  }

  /**
   * Loads the types needed to generate the original and comparable prototype.
   */
  private void loadTypes() {
    if ( !typesLoaded ) {
      if ( isConstructor ) {
        theParameterTypes = theConstructor.getParameterTypes();
        theExceptionTypes = theConstructor.getExceptionTypes();
        theReturnType = "";
        // The native bit is cleared so it never enters the comparable text or the generated
        // implementation, which always gets a body.
        theModifiers = (theConstructor.getModifiers() & ~Modifier.NATIVE);
        theDeclaringClass = null;
      } else {
        theParameterTypes = theMethod.getParameterTypes();
        theExceptionTypes = theMethod.getExceptionTypes();
        theReturnType = theMethod.getReturnType().getName();
        theModifiers = (theMethod.getModifiers() & ~Modifier.NATIVE);
        theDeclaringClass = theMethod.getDeclaringClass();
      }
      typesLoaded = true;
    }
  }

  /**
   * Sets the implementation flag ( readOnly ) of this Method.
   *
   * @param isImplemented
   */
  public void setImplemented( boolean isImplemented ) {
    this.isImplemented = isImplemented;
  }

  /**
   * @return true if this is the default constructor. Otherwise returns false.
   */
  public boolean isDefaultConstructor() {
    if ( thePrototype == null ) {
      generatePrototype();
    }
    return isDefaultConstructor;
  }

  /**
   * @return true if this method is abstract. Otherwise returns false.
   */
  public boolean isAbstract() {
    if ( isNewMethod ) {
      // For manual methods, the modifiers text is searched as a substring.
      if ( theModifiersAsString.indexOf("abstract") != -1 ) {
        return true;
      }
      return false;
    }
    return Modifier.isAbstract(getModifiers());
  }

  /**
   * @return true if this method is public. Otherwise returns false.
   */
  public boolean isPublic() {
    if ( isNewMethod ) {
      if ( theModifiersAsString.indexOf("public") != -1 ) {
        return true;
      }
      return false;
    }
    return Modifier.isPublic(getModifiers());
  }

  /**
   * @return true if this method is protected. Otherwise returns false.
   */
  public boolean isProtected() {
    if ( isNewMethod ) {
      if ( theModifiersAsString.indexOf("protected") != -1 ) {
        return true;
      }
      return false;
    }
    return Modifier.isProtected(getModifiers());
  }

  /**
   * @return true if this method is static. Otherwise returns false.
   */
  public boolean isStatic() {
    if ( isNewMethod ) {
      if ( theModifiersAsString.indexOf("static") != -1 ) {
        return true;
      }
      return false;
    }
    return Modifier.isStatic(getModifiers());
  }

  /**
   * @return prototype of this method
   */
  public String getPrototype() {
    if ( thePrototype == null ) {
      generatePrototype();
    }
    return thePrototype;
  }

  /**
   * @return all types of this method.
   */
  public StringOrderedSet getTypes() {
    StringOrderedSet result = new StringOrderedSet();
    loadTypes();
    String type;
    if ( !isConstructor ) {
      // The declaring class is included only for static methods, because their generated body
      // names it.
      if ( Modifier.isStatic(theModifiers) ) {
        type = getTypeOfClassName( theDeclaringClass.getName() );
        if ( type != null ) {
          result.addElement( type );
        }
      }
    }
    for ( int i = 0; i < theParameterTypes.length; i++ ) {
      type = getTypeOfClassName( theParameterTypes[i].getName() );
      if ( type != null ) {
        result.addElement( type );
      }
    }
    for ( int j = 0; j < theExceptionTypes.length; j++ ) {
      type = getTypeOfClassName( theExceptionTypes[j].getName() );
      if ( type != null ) {
        result.addElement( type );
      }
    }
    if ( !isConstructor ) {
      // Constructors have no return type. "void" and primitives give null and are left out.
      type = getTypeOfClassName( theReturnType );
      if ( type != null ) {
        result.addElement( type );
      }
    }
    return result;
  }

  public String getName() {
    return theName;
  }

  /**
   * Before loadTypes has run, this returns the raw reflective modifiers with the native bit
   * included; afterwards it returns the cleared copy. Manually created methods set neither
   * reflective object, so callers test isNewMethod first.
   */
  public int getModifiers() {
    if ( !typesLoaded ) {
      if ( isConstructor ) {
        return theConstructor.getModifiers();
      } else {
        return theMethod.getModifiers();
      }
    }
    return theModifiers;
  }

  /**
   * The argument must be a MethodDescription. Constructors skip the name step, and ties are broken
   * by the comparable text, which is generated here if missing.
   */
  public int compareTo(ComparableElement el) {
    MethodDescription md = ( MethodDescription )el;
    int result;
    if ( isConstructor ) {
      result = 0;
    } else {
      result = theName.compareTo( md.theName );
    }
    if ( result == 0 ) {
      if ( thePrototype == null ) {
        generatePrototype();
      }
      if ( md.thePrototype == null ) {
        md.generatePrototype();
      }
      result = theComparable.compareTo( md.theComparable );
    }
    return result;
  }

  /**
   * This method generates the signature of the thisin menu method and
   * represents the signature in a correct form.
   *
   * @param buf  A buffer where the signature parameters will be added.
   * @return Return the real name of the represented class.
   */
  private String addModifiersAndGetReturnType( StringHolder buf ) {
    loadTypes();
    // abstract is dropped so that an implementation of an abstract method is written as a concrete
    // method.
    String theModifiersStringImpl = Modifier.toString(theModifiers & ~Modifier.ABSTRACT);
    if ( isConstructor ) {
      if( theModifiersStringImpl.length() != 0 ) {
        buf.append( theModifiersStringImpl ).append( ' ' );
      }
      return "";
    }
    if( theModifiersStringImpl.length() != 0 ) {
      buf.append( theModifiersStringImpl ).append( ' ' );
    }
    String returnType = addTypeToBufferImpl( theReturnType, buf );
    buf.append(' ' );
    return returnType;
  }

  /**
   * This method generates the signature of the exceptions and
   * represents them in a correct form.
   *
   * @param buf  A buffer where the signature parameters will be added.
   * @param theExceptions A reference to an array where the exception simple
   *        names will be returned.
   */
  protected void addExceptionsAndGetNames( StringHolder buf, String[] theExceptions ) {

    // Despite its name, this writes the method name and the whole parameter list before the throws
    // clause, and fills the params field that addBody and generateJavaDoc read later, so it must
    // run before either of them. theExceptions needs at least one slot per exception type.
    Hashtable counters = new Hashtable( ); // helps for generating params
    params = new String[theParameterTypes.length];
    buf.append( theName ).append( '(' );
    int length = theParameterTypes.length - 1;
    if( length >= 0 ) {
      for ( int i = 0; i <= length; i++ ) {
        String type = (addTypeToBufferImpl( theParameterTypes[i].getName(), buf ));
        params[i] = getParameterName(type, counters);
        buf.append(" ").append(params[i]);
        if(i != length) {
          buf.append(", ");
        }
      }
    }
    buf.append(')');
    length = theExceptionTypes.length - 1;
    if( length >= 0 ) {
      buf.append( " throws ");
      for(int i = 0; i < length; i++) {
        theExceptions[i] = addTypeToBufferImpl( theExceptionTypes[i].getName(), buf );
        buf.append( ", " );
      }
      theExceptions[length] = addTypeToBufferImpl( theExceptionTypes[length].getName(), buf );
    }
  }

  /**
   * This method generates the body of the representing method.
   *
   * @param buf  A buffer where the body will be added.
   */
  private void addBody( StringHolder buf, boolean isVoid ) {
    if ( isDefaultConstructor ) {
      buf.append(newLine);
      if ( body == null) {
        body = "";
      }
      // Body and fragments are joined, then bodyFragments is cleared and reused as the output of
      // the replace, which indents every following line by doubleIndent. Afterwards it holds the
      // indented text, not the fragments appended before.
      String b = new StringBuffer( body ).append( bodyFragments.toString() ).toString();
      bodyFragments.setLength( 0 );
      ClassDescription.replace( b, "\n", new StringBuffer( "\n" ).append( doubleIndent ).toString(),
                                bodyFragments );
      buf.append(bodyFragments.toString());
      buf.append(newLine);
      return;
    }
    if (body != null) {
      String b = new StringBuffer( body ).append( bodyFragments.toString() ).toString();
      bodyFragments.setLength( 0 );
      ClassDescription.replace(b, "\n", new StringBuffer( "\n" ).append( doubleIndent ).toString(),
                               bodyFragments);
      buf.append(bodyFragments.toString());
      buf.append(newLine);
      return;
    }

    // For a non-void result, the return statement starts on a new line indented twice. A void call
    // stays on the line already indented by getImplementation.
    if ( !isVoid ) {
      buf.append( newLine );
      indentBufferDouble(buf);
      buf.append( "return " );
    }
    // The generated call delegates: static methods call through the declaring class, which is why
    // getTypes records it, and others go through super. Constructors get "super(...)". Example:
    // int size(List) becomes "return super.size(list);".
    if ( Modifier.isStatic(theModifiers) ) {
      addTypeToBufferImpl( theDeclaringClass.getName(), buf );
    } else {
      buf.append( "super" );
    }
    if ( !isConstructor ) {
      buf.append( '.' ).append( theName );
    }
    buf.append('(');
    int length = theParameterTypes.length - 1;
    if(length >= 0) {
      // params must already hold one name per parameter, which addExceptionsAndGetNames provides
      // when it is called first.
      buf.append(params[0]);
      if(length > 0) {
        for ( int i = 1; i <= length; i++ ) {
          buf.append(", ");
          buf.append(params[i]);
        }
      }
    }
    buf.append(");").append( newLine );
    String b = bodyFragments.toString();
    bodyFragments.setLength( 0 );
    ClassDescription.replace(b, "\n", new StringBuffer( "\n" ).append( doubleIndent ).toString(),
                             bodyFragments );
    buf.append(bodyFragments.toString());
    if ( isVoid ) {
      indentBufferDouble(buf);
      buf.append(newLine);
    }
  }

  /**
   * This method generates the body of the representing method for
   * abstract methods.
   *
   * @param buf  A buffer where the body will be added.
   */
  private void addBodyAbstract( StringHolder buf, boolean isVoid ) {
    if ( body != null ) {
      String b = new StringBuffer( body ).append( bodyFragments.toString() ).toString();
      bodyFragments.setLength( 0 );
      ClassDescription.replace( b, "\n", new StringBuffer( "\n" ).append( doubleIndent ).toString(),
                                bodyFragments );
      buf.append(bodyFragments.toString());
      buf.append(newLine);
      return;
    }
    String b = bodyFragments.toString();
    bodyFragments.setLength( 0 );
    ClassDescription.replace( b, "\n", new StringBuffer( "\n" ).append( doubleIndent ).toString(),
                              bodyFragments );
    buf.append( bodyFragments.toString() );
    buf.append( newLine );
    // Non-void bodies get a reminder line in place of a return statement.
    if ( !isVoid ) {
      indentBufferDouble(buf);
      buf.append( "// return statement required for proper compilation!" ).append( newLine );
    }
  }

  /**
   * This method generates the implementation of the thisin menu
   * method.
   *
   * @return the string containing the implementation of the representing
   *  method.
   */
  public StringHolder getImplementation()
  {
    if ( isNewMethod ) {
      return getNewMethodImplementation();
    }
    StringHolder result = getBuffer();

    indentBufferSingle(result);
    String returnType = addModifiersAndGetReturnType( result );

    String[] theExceptions;
    theExceptions = new String[theExceptionTypes.length];
    addExceptionsAndGetNames(result, theExceptions);
    result.append(" {").append(newLine);
    indentBufferDouble(result);
    // Constructors are treated as void: they get no return statement and no @return tag.
    boolean isVoid = (returnType.equals("void") || isConstructor);
    if (Modifier.isAbstract(getModifiers()))
    {
       addBodyAbstract( result, isVoid );
    } else
    {
       addBody( result, isVoid );
    }
    indentBufferSingle(result);
    result.append('}').append( newLine ).append( newLine );

    // The JavaDoc goes into a fresh holder with the code appended after it, so only in this case
    // is the returned holder independent of the shared buffer.
    if (addJavaDoc) {
      StringHolder javaDoc = new StringHolder();
      generateJavaDoc(javaDoc, params, isVoid, theExceptions );
      javaDoc.append( result );
      result = javaDoc;
    }
    return result;
  }

  /**
   * This method generates the implementation of the thisin menu
   * method manually created.
   *
   * @return the string containing the implementation of the represented
   *  method.
   */
  private StringHolder getNewMethodImplementation() {
    StringHolder result = getBuffer();
    indentBufferSingle(result);
    if ( ! theModifiersAsString.equals("") ) {
      result.append( theModifiersAsString ).append( ' ' );
    }
    addTypeToBufferImpl( theReturnType, result );
    result.append( ' ' );
    nameAndParams = nameAndParams.replace( '\u00ab', ' ' );
    // nameAndParams must have the form "name(type name, ...)" ending in ')'. The text between the
    // first '(' and the last character is split on commas, and an empty token is skipped.
    int index = nameAndParams.indexOf( '(' );
    int i = 0;
    result.append( nameAndParams.substring( 0, index + 1 ) );
    StringTokenizer st = new StringTokenizer( nameAndParams.substring( index + 1, nameAndParams.length() - 1),
                                              "," );
    String[] params = new String[st.countTokens()];
    Hashtable counters = new Hashtable( ); // helps for generating params
    while ( st.hasMoreTokens() ) {
      String token = st.nextToken().trim();
      if ( token.equals( "" ) ) {
        continue;
      }
      // The last character that is neither an identifier character nor '.' splits type from name:
      // "java.util.List items" splits at the space into "java.util.List" and "items". With no such
      // character, or only one at index 0, the whole token is the type. A token ending in such a
      // character, like "int[]", gives an empty name, which is then generated.
      index = getLastNotJavaIdentifierInd( token );
      String type, param = "";
      if ( (index <= 0) || (index == token.length()) ) {
        type = token;
      } else {
        type = token.substring( 0, index + 1).trim();
        param = token.substring( index + 1).trim();
      }
      type = addTypeToBufferImpl( type, result );
      result.append( ' ' );
      if ( param.equals( "" ) ) {
        param = getParameterName( type, counters );
      }
      params[i++] = param;
      result.append( param );
      if ( st.hasMoreTokens() ) {
        result.append( ", " );
      }
    }
    result.append( ')' );
    String[] theExceptions = (String[])null;
    // An empty exceptionsList means no throws clause. theExceptions then stays null, which
    // generateJavaDoc treats as no exceptions.
    if ( !exceptionsList.equals( "" ) ) {
      exceptionsList = exceptionsList.replace( '\u00ab', ' ' );
      result.append( " throws " );
      st = new StringTokenizer( exceptionsList, "," );
      theExceptions = new String[st.countTokens()];
      i = 0;
      while ( st.hasMoreTokens() ) {
        String token = st.nextToken().trim();
        theExceptions[i++] = addTypeToBufferImpl( token, result );
        if ( st.hasMoreTokens() ) {
          result.append( ", " );
        }
      }
    }
    boolean isVoid = theReturnType.equals( "void" );
    // Abstract or native manual methods end in ';'. The others get only the stored body or
    // fragments, with no delegating call.
    if ( (theModifiersAsString.indexOf("abstract") != -1) ||
          (theModifiersAsString.indexOf("native") != -1) ) {
      result.append(';');
    } else {
      result.append(" {").append(newLine);
      indentBufferDouble(result);
      addBodyAbstract( result, isVoid );
      indentBufferSingle(result);
      result.append('}');
    }
    result.append( newLine ).append( newLine );
    if (addJavaDoc) {
      StringHolder javaDoc = new StringHolder();
      generateJavaDoc(javaDoc, params, isVoid, theExceptions );
      javaDoc.append( result );
      result = javaDoc;
    }
    return result;
  }

  /**
   * The method returns the index of the first found character in the specified
   * stream that is not allowed in the identifiers staring from the end of it.
   *
   * @param name where the lookup is to be made.
   * @return the index of the first found character that is not allowed in an
   *   identifier starting from the end of the stream. The
   *   index <code>-1</code> is returned if all characters of the stream are
   *   allowed in an identifier.
   */
  private int getLastNotJavaIdentifierInd( String name ) {
    // '.' is treated as an identifier character so that a qualified type stays in one piece.
    if(name.length() <= 0) {
      return -1;
    }
    int index = -1;
    for(int i = (name.length() - 1); i >= 0; i--) {
      if(!Character.isJavaIdentifierPart(name.charAt(i)) && (name.charAt(i) != '.')) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * @return true if this method is implemented. Otherwise returns false.
   */
  public boolean isImplemented() {
    return isImplemented;
  }

  /**
   * @param newName The name to set.
   */
  public void setName(String newName) {
    theName = newName;
  }

  /**
   *
   * @param buf    A buffer for indentation.
   */
  protected static void indentBufferSingle(StringHolder buf) {
    buf.append(singleIndent);
  }

  /**
   *
   * @param buf    A buffer for indentation.
   */
  private static void indentBufferDouble(StringHolder buf) {
    buf.append(doubleIndent);
  }

  /**
   *
   * @param buf        A buffer where documentation comments will be added.
   */
  protected void generateJavaDoc(StringHolder buf, String[] params,
                                 boolean isVoid, String[] theExceptions) {
    // A null array counts as empty.
    int numParams = (params == null) ? 0 : params.length;

    indentBufferSingle(buf);
    buf.append("/**").append(newLine);
    indentBufferSingle(buf);
    buf.append(" * ").append(newLine);
    indentBufferSingle(buf);
    buf.append(" * ").append(newLine);

    for (int i = 0; i < numParams; ++i)
    {
       indentBufferSingle(buf);
       buf.append(" * @param ").append(params[i]).append(' ').append(newLine);
    }

    if (!isVoid)
    {
       indentBufferSingle(buf);
       buf.append(" * @return ").append(newLine);
    }

    numParams = (theExceptions == null) ? 0 : theExceptions.length;

    for (int k = 0; k < numParams; ++k)
    {
       indentBufferSingle(buf);
       buf.append(" * @exception ").append(theExceptions[k]).append(newLine);
    }
    indentBufferSingle(buf);
    buf.append(" */").append(newLine);
  }

  /**
   * <p>Generates and returns the <code>StringHolder</code> buffer used
   * internally for all generations of methods and constructors.</p>
   *
   * @return the <code>StringHolder</code> used for the generations.
   */
  private static StringHolder getBuffer() {
    // One static buffer serves every generation, so each call clears whatever an earlier caller
    // still holds. A holder returned from getImplementation without JavaDoc is this buffer, and
    // the next prototype or implementation built on any instance empties it.
    theBuffer.delete();
    return theBuffer;
  }

  public int getHashCode() {
    if ( thePrototype == null ) {
      generatePrototype();
    }
    // Manually created methods use identity hashing, matching equals, which compares them by
    // identity.
    if ( isNewMethod ) {
      return super.hashCode();
    }
    return theComparable.hashCode();
  }

  public int hashCode() {
    // Computed on first use and then kept. -1 marks that it has not been computed yet.
    if ( hashCode == -1 ) {
      hashCode = getHashCode();
    }
    return hashCode;
  }

  private int hashCode = -1;

  public boolean equals( Object o ) {
    if( !(o instanceof MethodDescription) ) {
      return false;
    }
    MethodDescription md = (MethodDescription)o;
    if ( md.isNewMethod() && isNewMethod() ) {
      return super.equals(md);
    }
    // Reflective methods match on the same Method or on equal comparable text, so differing throws
    // clauses are ignored. A description only matches one of the same kind.
    if ( theMethod != null ) {
      if ( md.theMethod == null ) {
        return false;
      }
      if ( theMethod.equals( md.theMethod ) ) {
        return true;
      }
      return theComparable.equals( md.theComparable );
    }
    if ( theConstructor != null ) {
      if ( md.theConstructor == null ) {
        return false;
      }
      if ( theConstructor.equals( md.theConstructor ) ) {
        return true;
      }
      return theComparable.equals( md.theComparable );
    }
    // Neither reflective object is set, as for a default constructor, so this is equal to any
    // other description that also has neither.
    if ( (md.theMethod == null) && (md.theConstructor == null) ) {
      return true;
    }
    return false;
  }

  public Method getTheMethod() {
    return theMethod;
  }

  /**
   *
   *
   * @param type
   * @param counters
   *
   * @return the name of the parameter for the specified type.
   */
  public String getParameterName(String type, Hashtable counters ) {
    // isArray is taken from the full type, before the brackets are cut off below.
    boolean isArray = (type.indexOf("[") >= 0);
    boolean hasOneUpperCaseCharacter = false;
    String correctName = type;
    int index = correctName.lastIndexOf( "." );
    if ( index >= 0 ) {
      correctName = correctName.substring( index + 1 );
    }
    index = correctName.indexOf( "[" );
    if ( index >= 0 ) {
      correctName = correctName.substring( 0, index );
    }
    StringBuffer res = new StringBuffer();
    char ch;
    // Worked names: "java.util.HashMap" gives "hm"; "java.lang.String" has one capital and gives
    // "string"; "int" has none and gives "i"; "int[]" gives "iArr". The type needs a non-empty
    // simple name, or charAt(0) throws.
    for ( int i = 0; i < correctName.length(); i++ ) {
      ch = correctName.charAt( i );
      if ( Character.isUpperCase( ch ) ) {
        res.append( Character.toLowerCase( ch ) );
      }
    }
    if ( res.length() == 0 ) {
      res.append( correctName.charAt( 0 ) );
    } else if ( res.length() == 1 ) {
      res.setLength( 0 );
      hasOneUpperCaseCharacter = true;
      res.append( correctName.toLowerCase() );
    }
    if ( isArray ) {
      res.append( "Arr" );
    }
    // counters is keyed by the base name and holds the next suffix, so the first "string" stays
    // bare, then come "string1" and "string2". A lowercased single-capital name found in the
    // reserved-word list gets "1" at once, and its counter is set to 2.
    int suffix = 0;
    String s = res.toString();
    Integer count = (Integer)counters.get(s);
    if ( count == null ) {
      if ( !isArray && hasOneUpperCaseCharacter && isReservedWord(s) ) {
        res.append( suffix = 1 );
        counters.put( s, new Integer(2) );
      } else {
        counters.put(s, new Integer(1) );
      }
    } else {
      suffix = count.intValue();
      res.append( suffix );
      counters.put(s, new Integer(suffix + 1) );
    }
    return res.toString();
  }

  /**
   * The method checks whether the specified <code>String</code> is a
   * reserved java word.
   *
   * @param name the <code>String</code> to be checked.
   *
   * @return <code>true</code> if the specified <code>String</code> is a
   *  reserved java word or <code>false</code> if it is not.
   */
  private boolean isReservedWord( String name ) {
    String[] reservedWords = StringManager.getReservedWords();
    for (int i = 0; i < reservedWords.length; i++) {
      if ( name.equals( reservedWords[i] ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return true if this method is manually created. Otherwise returns false.
   */
  public boolean isNewMethod() {
    return isNewMethod;
  }

  /**
   * <p>Sets this method as manually created.</p>
   *
   */
  public void setNewMethod() {
    isNewMethod = true;
  }

  /**
   * The method returns the constructor of this method that represents this
   * description if such exists or <code>null</code> if it does not exist.
   *
   * @return the constructor of this method that represents this
   * description or <code>null</code>.
   */
  public java.lang.reflect.Constructor getConstructor() {
    return theConstructor;
  }

  /**
   * The method returns the method of this method that represents this
   * description if such exists or <code>null</code> if it does not exist.
   *
   * @return the method of this method that represents this
   * description or <code>null</code>.
   */
  public java.lang.reflect.Method getMethod() {
    return theMethod;
  }

  public String toString() {
    return getPrototype();
  }

}

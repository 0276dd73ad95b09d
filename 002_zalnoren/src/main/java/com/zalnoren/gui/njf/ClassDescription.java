package com.zalnoren.gui.njf;

import com.zalnoren.gui.classpath.CClasspathProperties;
import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.util.cl.DynamicClassLoader;
import com.zalnoren.util.collection.OrderedSet;
import com.zalnoren.util.collection.StringOrderedSet;
import com.zalnoren.util.string.StringHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class holds the information about the code of the class being created:
 * its name, package, superclass, implemented interfaces, modifiers, fields and
 * methods, together with the methods which can be inherited from the
 * superclass and the interfaces. Has a method for generating the code of the
 * class and of its header.
 */
public class ClassDescription {
    /** Variable for the "Do exhaustive search of imports?" checkbox */
    private boolean doExhaustiveSearch;
    /** Static variable for the "Add main method?" checkbox */
    public static boolean staticAddMainMethod = false;
    /** Static variable for the "Add java header comment?" checkbox */
    public static boolean staticHeaderComment = true;
    /** Static variable for the "Add javadoc?" checkbox */
    public static boolean staticAddJavaDocBool = true;
    /** Static variable for the "Do exhaustive search of imports?" checkbox */
    public static boolean staticDoExhaustiveSearch = true;
    /**
     * Static variable for the "Add package and import statements?" checkbox
     */
    public static boolean staticAddImportSection = true;
    /** Static variable for the "Generate imports of the whole packages?" */
    public static boolean staticImportPackages = false;
    /** Static variable for the "Place fields after methods" checkbox */
    private static boolean staticPlaceFieldsAfterMethods = false;
    /** Static variable for the modifier of all the internal classes */
    public static int staticInternalModifier = Modifier.PUBLIC;
    /**
     * Static variable for modifier of all generated classes for which the
     * "Internal Class?" checkbox is not checked
     */
    public static int staticNormalModifier = Modifier.PUBLIC;
    /**
     * Separator which stands for a line break inside method and field
     * prototypes
     */
    public static String sep = "«";

    /**
     * Hashtable whose keys are names of classes ("1*" + name for their
     * constructors, "1*interface*" + name for interfaces). Each value is an
     * OrderedSet holding the method descriptions loaded for that key.
     */
    protected Hashtable theClasses;
    /**
     * Keyed like theClasses. theMessagesIndices holds TRUE when the message for that key reports
     * an error.
     */
    private Hashtable theMessages;
    private Hashtable theMessagesIndices;
    private OrderedSet allTheConstructors;
    private boolean isClass;
    private boolean addImportSection;
    private boolean isInternalClass;
    private boolean addPackageStatement;
    private boolean commentShown;
    private boolean addJavaDoc;
    private boolean importPackages;
    private boolean addMainMethod;
    private boolean isAbstract;
    private boolean placeFieldsAfterMethods;
    /** String holding the indentation placed before every generated line */
    private String initialIndent;
    /**
     * String representing a single indentation step used for marking internal
     * blocks of the generated code
     */
    private String tab;

    /** Local version of the line.separator property */
    private static String newLine;
    private String headerComment;
    private String importSection;
    private String packageLine;
    /** The fully qualified name of a class that is being extended */
    private String theExtendedClass;
    /** A vector holding the names of the implemented interfaces */
    private StringOrderedSet theImplementedInterfaces;
    /**
     * null means the string must be rebuilt; every setImplementedInterfaces clears it.
     */
    private String theImplementedInterfacesString = null;
    /** The name of the package that this class belongs to */
    private String thePackage;
    /** The name of this class */
    private String theName;
    /** Modifier of the class */
    private int theModifier;
    /**
     * This variable is used to load the classes in certain jars/paths as
     * specified by the properties
     */
    private DynamicClassLoader theClassLoader;
    /**
     * When the theClassLoader cannot be used, this static variable is used as a
     * backup
     */
    private static DynamicClassLoader theBackupClassLoader;

    private String author = ""; //$NON-NLS-1$
    private String authorEmail = ""; //$NON-NLS-1$
    private String personalSite = ""; //$NON-NLS-1$
    private String company = ""; //$NON-NLS-1$
    private String companySite = ""; //$NON-NLS-1$
    private String title = ""; //$NON-NLS-1$
    private String description = ""; //$NON-NLS-1$
    private String copyrightNote = ""; //$NON-NLS-1$

    /**
     * One shared instance is thrown for every load failure, so no stack trace is built per
     * failure.
     */
    private static ClassNotFoundException THE_EXCEPTION = new ClassNotFoundException();

    private static Object theObject = new Object();
    private MethodDescription mainMD;

    public ClassDescription() {
        // The static defaults are copied, so changing them later does not affect existing
        // instances.
        commentShown = staticHeaderComment;
        addJavaDoc = staticAddJavaDocBool;
        importPackages = staticImportPackages;
        setAddMainMethod(staticAddMainMethod);
        doExhaustiveSearch = staticDoExhaustiveSearch;
        addImportSection = staticAddImportSection;
        placeFieldsAfterMethods = staticPlaceFieldsAfterMethods;
        theClasses = new Hashtable();
        theMessages = new Hashtable();
        theMessagesIndices = new Hashtable();
        allTheConstructors = new OrderedSet();
        theImplementedInterfaces = new StringOrderedSet();
        theExtendedClass = ""; //$NON-NLS-1$
        initialIndent = ""; //$NON-NLS-1$
        tab = "  "; //$NON-NLS-1$
        headerComment = ""; //$NON-NLS-1$
        isInternalClass = false;
        addPackageStatement = true;
        isClass = true;
        thePackage = ""; //$NON-NLS-1$
        theName = ""; //$NON-NLS-1$
        theModifier = staticNormalModifier;
        isAbstract = false;
        theClassLoader = new DynamicClassLoader();
        // Loads java.lang.Object right away, so the tables and theClassLoader must already exist.
        setExtendedClass(""); //$NON-NLS-1$
        theMessagesIndices.put("", Boolean.FALSE); //$NON-NLS-1$
        importSection = null;
        packageLine = null;
    }

    static {
        // Falls back to "\n" when the property is absent or reading it is denied.
        newLine = null;

        try {
            newLine = System.getProperty("line.separator"); //$NON-NLS-1$
        } catch (SecurityException e) {
            newLine = null;
        }

        if (newLine == null) {
            newLine = "\n"; //$NON-NLS-1$
        }

    }

    /**
     * The backup loader reads only the "<java_lib>" classpath entry. It is created on first need
     * by loadClassInternal and shared by all instances.
     */
    private static void initBackupLoader() {
        theBackupClassLoader = new DynamicClassLoader();

        CClasspathProperties homedir = new CClasspathProperties();
        homedir.setClasspaths(new String[] { "<java_lib>" }); //$NON-NLS-1$
        homedir.setSelections(new boolean[] { true });
        theBackupClassLoader.addClassPath(homedir.getClasspath());
    }

    public void addClassPaths(String[] cpaths) {
        for (int i = 0; i < cpaths.length; i++) {
            theClassLoader.addClassPath(cpaths[i]);
        }
    }

    /**
     * Paths are added, never replaced. Nothing happens when props lists no classpath, and keys are
     * replaced through the constant manager before use.
     */
    public void setClassPaths(CClasspathProperties props) {
        String[] names = props.getClasspaths();

        if (names.length > 0) {
            String cp = props.getConstantManager().replaceKeys(
                    props.getClasspath());

            theClassLoader.addClassPath(cp);
        }
    }

    /**
     * Sets superclass for generation method loadMethodsOfClass(...) is called
     * for generation of the same class methods.
     * 
     * @param s
     *            The full name of class that the new one is indirect or direct
     *            subclass of.
     */
    public void setExtendedClass(String s) {
        // An empty name stands for java.lang.Object. The name is resolved before loading, so the
        // sets are keyed by the resolved name.
        if (s.equals("")) { //$NON-NLS-1$
            theExtendedClass = "java.lang.Object"; //$NON-NLS-1$
        } else {
            theExtendedClass = s;
        }

        if (!theExtendedClass.equals("")) { //$NON-NLS-1$
            theExtendedClass = findRealNameOfUI(theExtendedClass);
            loadMethodsOfClass(theExtendedClass, false);
        }
    }

    /**
     * Sets interfaces implemented by the new class. loadMethodsOfClass(...) is
     * called for generation of the same interfaces methods.
     * 
     * @param interfaces
     *            A String consisting of names of interfaces separated by comma.
     */
    public void setImplementedInterfaces(String interfaces) {
        // Clearing the cache makes getImplementedInterfacesString rebuild the list.
        theImplementedInterfacesString = null;
        theImplementedInterfaces.removeAllElements();
        // Both comma and space separate names: "Runnable, Cloneable" and "Runnable Cloneable" give
        // the same list.
        StringTokenizer tok = new StringTokenizer(interfaces, ", "); //$NON-NLS-1$

        while (tok.hasMoreTokens()) {
            String name = findRealNameOfUI((String) tok.nextElement());
            theImplementedInterfaces.addElement(name);
        }

        Enumeration elements = theImplementedInterfaces.elements();

        while (elements.hasMoreElements()) {
            loadMethodsOfClass((String) elements.nextElement(), true);
        }
    }

    /**
     * Sets interfaces implemented by the new class. loadMethodsOfClass(...) is
     * called for generation of the same interfaces methods.
     * 
     * @param interfaces
     *            An array of names of interfaces.
     */
    public void setImplementedInterfaces(Object[] interfaces) {
        theImplementedInterfacesString = null;
        theImplementedInterfaces.removeAllElements();

        for (int i = 0; i < interfaces.length; i++) {
            String name = findRealNameOfUI((String) interfaces[i]);
            theImplementedInterfaces.addElement(name);
        }

        Enumeration elements = theImplementedInterfaces.elements();

        while (elements.hasMoreElements()) {
            String interfName = (String) elements.nextElement();

            loadMethodsOfClass(interfName, true);
        }
    }

    /**
     * A modifier set earlier through setModifier is replaced by the static default.
     */
    public void setIsInternalClass(boolean flag) {
        this.isInternalClass = flag;

        if (isInternalClass == true) {
            this.theModifier = staticInternalModifier;
        } else {
            this.theModifier = staticNormalModifier;
        }
    }

    public void setAddImportSection(boolean flag) {
        addImportSection = flag;
    }

    /**
     * Collects the names of the types used by the superclass, the implemented
     * interfaces, the new methods and the fields. Used for generation of the
     * import references. Is called just after addConstructorIfNecessary()
     * during the generation of the class code.
     */
    private void addNames(Hashtable theTypes, // result
            Vector fieldsTokens, // result
            Vector mmethods // result
    ) {
        // Only implemented superclass and interface members contribute types. When an interface is
        // generated, inherited interface methods are not scanned; only the interface names are
        // registered.
        if (isClass && !theExtendedClass.equals("")) { //$NON-NLS-1$

            String name = theExtendedClass;
            scanMethods(getMethodsForName(name).elements(), theTypes);
            scanMethods(getConstructors().elements(), theTypes);
            addToHashtable(clearInnerClassName(name), theTypes);
        }

        Enumeration en = theImplementedInterfaces.elements();

        while (en.hasMoreElements()) {
            String name = (String) en.nextElement();

            if (isClass) {

                scanMethods(getMethodsForNameInterface(name).elements(),
                        theTypes);
            }

            addToHashtable(clearInnerClassName(name), theTypes);
        }

        if (methods != null) {
            MethodDescription md = null;

            for (int i = 0; i < methods.size(); i++) {
                md = (MethodDescription) methods.elementAt(i);

                // Only methods flagged as new are written and scanned; the others are left out
                // entirely.
                if (!md.isNewMethod()) {
                    continue;
                }

                mmethods.addElement(md);

                if (!isAbstract && md.isAbstract()) {
                    isAbstract = true;
                }

                String name = getRealClassName(clearInnerClassName(md
                        .getReturnType()));

                if (MethodDescription.primitives.get(name) == null) {
                    addToHashtableInternal(name, theTypes);
                }

                // The exceptions text may hold sep line breaks. They become "\n" before the list
                // is split at commas.
                StringBuffer sb = new StringBuffer();
                replace(md.getExceptionsList(), sep, "\n", sb); //$NON-NLS-1$
                name = sb.toString();

                if (!name.equals("")) { //$NON-NLS-1$
                    StringTokenizer st = new StringTokenizer(name, ","); //$NON-NLS-1$

                    while (st.hasMoreTokens()) {
                        name = getRealClassName(clearInnerClassName(st
                                .nextToken().trim()));

                        if (MethodDescription.primitives.get(name) == null) {
                            addToHashtableInternal(name, theTypes);
                        }
                    }
                }

                sb.setLength(0);
                replace(md.getNameAndParams(), sep, "\n", sb); //$NON-NLS-1$
                name = sb.toString();
                // Parameter types come from the text between the first '(' and the first ')'.
                // "java.util.Vector v" yields "java.util.Vector". A parameter without a space is
                // cut at '['.
                name = name.substring(name.indexOf('(') + 1, name.indexOf(')'));

                if (!name.equals("")) { //$NON-NLS-1$
                    StringTokenizer st = new StringTokenizer(name, ","); //$NON-NLS-1$

                    while (st.hasMoreTokens()) {
                        name = st.nextToken().trim();

                        int index = name.indexOf(' ');

                        if (index > 0) {
                            name = name.substring(0, index);
                        } else {
                            index = name.indexOf('[');

                            if (index > 0) {
                                name = name.substring(0, index);
                            }
                        }

                        name = getRealClassName(clearInnerClassName(name.trim()));

                        if (MethodDescription.primitives.get(name) == null) {
                            addToHashtableInternal(name, theTypes);
                        }
                    }
                }
            }
        }

        // The class's own full name is registered, so another type with the same short name is
        // forced to full qualification; addHeader later keeps it out of the imports.
        if (thePackage.equals("")) { //$NON-NLS-1$
            addToHashtable(theName, theTypes);
        } else {
            addToHashtable(thePackage + '.' + theName, theTypes);
        }

        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                Vector tokens = getTokensForPrototype(fields.elementAt(i)
                        .toString(), false);

                fieldsTokens.addElement(tokens);

                String name = getRealClassName(
                        clearInnerClassName(tokens.elementAt(2).toString()));

                if (MethodDescription.primitives.get(name) == null) {
                    addToHashtableInternal(name, theTypes);
                }
            }
        }
    }

    /**
     * Decides how each collected type is written. theTypes maps a short name to the set of full
     * names that share it. When two or more full names share a short name, or the import section
     * is off, every such name goes to typesNotTrimmed and is written fully qualified. A lone name
     * becomes an import unless it is in java.lang itself or is a primitive. When the generated
     * class has no package, names without a package are not imported either.
     */
    private void analyzeNames(Hashtable theTypes, // data
            StringOrderedSet typesNotTrimmed, // result
            StringOrderedSet imports // result
    ) {
        Enumeration en = theTypes.elements();

        while (en.hasMoreElements()) {
            Hashtable names = (Hashtable) en.nextElement();
            boolean addToList = false;

            if (!addImportSection) {
                addToList = true;
            } else if (names.size() > 1) {
                addToList = true;
            }

            Enumeration en1 = names.keys();

            while (en1.hasMoreElements()) {
                String aType = (String) en1.nextElement();

                if (addToList) {
                    typesNotTrimmed.addElement(aType);
                } else {
                    int lastIndexOfPoint = aType.lastIndexOf('.');
                    boolean typeHasPackage = lastIndexOfPoint != -1;
                    boolean shouldImport = addImportSection;

                    shouldImport &= !aType.startsWith("java.lang.") //$NON-NLS-1$
                            || aType.indexOf('.', "java.lang.".length()) != -1; //$NON-NLS-1$

                    if (!typeHasPackage) {
                        shouldImport &= MethodDescription.primitives.get(aType) == null;
                    }

                    if (thePackage.equals("")) { //$NON-NLS-1$
                        shouldImport &= typeHasPackage;
                    }

                    if (shouldImport) {
                        // With importPackages, "java.util.Vector" is imported as "java.util.*";
                        // getImplementation afterwards drops the wildcard of the generated class's
                        // own package.
                        if ((importPackages) && (typeHasPackage)) {
                            imports
                                    .addElement(aType
                                            .substring(0, lastIndexOfPoint)
                                            + ".*"); //$NON-NLS-1$
                        } else {
                            imports.addElement(aType);
                        }
                    }
                }
            }
        }
    }

    /**
     * The generated class's own full name is removed so it is never imported. The import block
     * ends with one blank line only when it is non-empty.
     */
    private void addHeader(StringHolder packageResult, // result for package
            StringHolder resultImports, // result for imports
            StringOrderedSet imports // data
    ) {
        if (addPackageStatement && !thePackage.equals("")) { //$NON-NLS-1$
            indentBuffer(packageResult, 0);
            packageResult.append("package ").append(thePackage).append(';') //$NON-NLS-1$
                    .append(newLine).append(newLine);
        }

        if (addImportSection) {
            imports.removeElement(thePackage + '.' + theName);

            int s = imports.size();
            int i = 0;

            if (s != 0) {
                do {
                    indentBuffer(resultImports, 0);
                    resultImports.append("import ").append(imports.elementAt(i)) //$NON-NLS-1$
                            .append(';').append(newLine);
                } while (++i < s);

                resultImports.append(newLine);
            }
        }
    }

    private void addJavaDoc(StringHolder result) {
        if (addJavaDoc) {
            boolean hasAuthor = !(author.equals("") //$NON-NLS-1$
                    || author.equals("Your Name")); //$NON-NLS-1$

            boolean hasAuthorEmail = !(authorEmail.equals("") //$NON-NLS-1$
                    || authorEmail.equals("Your E-mail")); //$NON-NLS-1$

            boolean hasPersonalSite = !(personalSite.equals("") //$NON-NLS-1$
                    || personalSite
                            .equals("Your Personal Homepage")); //$NON-NLS-1$

            indentBuffer(result, 0);
            result.append("/**").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 0);
            result.append(" * ").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 0);
            result.append(" * ").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 0);
            result.append(" * @author "); //$NON-NLS-1$

            if (hasAuthor) {
                result.append(author);
            }

            if (hasAuthorEmail) {
                result.append(hasAuthor ? " (" : "(").append(authorEmail); //$NON-NLS-1$ //$NON-NLS-2$

                if (!hasPersonalSite) {
                    result.append(')');
                }
            }

            if (hasPersonalSite) {
                if (hasAuthorEmail) {
                    result.append(", ").append(personalSite).append(')'); //$NON-NLS-1$
                } else {
                    result.append(hasAuthor ? " (" : "(").append(personalSite) //$NON-NLS-1$ //$NON-NLS-2$
                            .append(')');
                }
            }

            result.append(newLine);
            indentBuffer(result, 0);
            result.append(" * @version ").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 0);
            result.append(" * @since ").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 0);
            result.append(" */").append(newLine); //$NON-NLS-1$
        }
    }

    /**
     * For an abstract class, Modifier.ABSTRACT is added to theModifier for this line only. A
     * superclass of java.lang.Object is not written. An interface lists its super-interfaces after
     * "extends".
     */
    private void addFirstLine(StringHolder result, // result
            StringOrderedSet typesNotTrimmed // data
    ) {
        int modifier = theModifier;

        if (isAbstract) {
            modifier |= Modifier.ABSTRACT;
        }

        indentBuffer(result, 0);

        String modStr = Modifier.toString(modifier);

        if (!modStr.equals("")) { //$NON-NLS-1$
            result.append(modStr).append(' ');
        }

        if (isClass) {
            result.append("class "); //$NON-NLS-1$
        } else {
            result.append("interface "); //$NON-NLS-1$
        }

        result.append(theName);

        if (isClass && !theExtendedClass.equals("") //$NON-NLS-1$
                && !theExtendedClass.equals("java.lang.Object")) { //$NON-NLS-1$
            result.append(" extends "); //$NON-NLS-1$
            addTypeToBufferImpl(theExtendedClass, result, typesNotTrimmed);
        }

        int s = theImplementedInterfaces.size() - 1;

        if (s >= 0) {
            if (isClass) {
                result.append(" implements "); //$NON-NLS-1$
            } else {
                result.append(" extends "); //$NON-NLS-1$
            }

            // Every interface but the last is followed by ", ". The last is appended separately,
            // so no trailing comma appears.
            for (int i = 0; i < s; i++) {
                addTypeToBufferImpl(theImplementedInterfaces.elementAt(i),
                        result, typesNotTrimmed);
                result.append(", "); //$NON-NLS-1$
            }

            addTypeToBufferImpl(theImplementedInterfaces.elementAt(s), result,
                    typesNotTrimmed);
        }

        result.append(" {").append(newLine).append(newLine); //$NON-NLS-1$
    }

    /**
     * Each selected constructor is renamed to the generated class before rendering; setName
     * changes the shared description. The heading is written once, before the first selected
     * constructor, and not at all when none is selected.
     */
    private void addConstructors(StringHolder result // result
    ) {
        boolean first = true;
        Enumeration en = getConstructors().elements();

        while (en.hasMoreElements()) {
            MethodDescription nextMethodOrConstructor = (MethodDescription) en
                    .nextElement();

            if (!nextMethodOrConstructor.isImplemented()) {
                continue;
            }

            if (first) {
                indentBuffer(result, 1);
                result.append("// Constructors").append(newLine) //$NON-NLS-1$
                        .append(newLine);
                first = false;
            }

            nextMethodOrConstructor.setName(theName);
            result.append(nextMethodOrConstructor.getImplementation());
        }
    }

    private void addMainMethod(StringHolder result, // result
            StringOrderedSet typesNotTrimmed // data
    ) {
        if (addMainMethod) {
            if (addJavaDoc) {
                indentBuffer(result, 1);
                result.append("/**").append(newLine); //$NON-NLS-1$
                indentBuffer(result, 1);
                result.append(" * ").append(newLine); //$NON-NLS-1$
                indentBuffer(result, 1);
                result.append(" * @param arg standard main() argument") //$NON-NLS-1$
                        .append(newLine);
                indentBuffer(result, 1);
                result.append(" */").append(newLine); //$NON-NLS-1$
            }

            indentBuffer(result, 1);
            result.append("public static void main("); //$NON-NLS-1$
            addTypeToBufferImpl("java.lang.String", result, typesNotTrimmed); //$NON-NLS-1$
            result.append("[] arg) {").append(newLine); //$NON-NLS-1$
            indentBuffer(result, 2);
            result.append(newLine);
            indentBuffer(result, 1);
            result.append('}');
            result.append(newLine).append(newLine);
        }
    }

    /**
     * Each entry in fieldsTokens is [name, modifiers, type, initializer]. Empty modifiers add no
     * space, and an empty initializer writes no " = ". Each line break inside an initializer is
     * followed by two tabs, indenting continuation lines. Example: ["n", "private", "int", "0"]
     * gives "private int n = 0;".
     */
    private void addFields(StringHolder result, // result
            Vector fieldsTokens, // data
            StringOrderedSet typesNotTrimmed // data
    ) {
        Vector tokens = null;
        String token = null;

        StringBuffer sb = new StringBuffer();

        for (int j = 0; j < fieldsTokens.size(); j++) {
            tokens = (Vector) fieldsTokens.elementAt(j);
            indentBuffer(result, 1);

            result.append(token = tokens.elementAt(1).toString()).append(
                    token.equals("") ? "" : " "); //$NON-NLS-1$ //$NON-NLS-2$

            if (typesNotTrimmed.hasElement(token = tokens.elementAt(2)
                    .toString())) {
                result.append(getRealClassName(token));
            } else {
                result.append(getRealClassNameTrim(token));
            }

            result.append(' ').append(tokens.elementAt(0).toString());

            token = tokens.elementAt(3).toString();
            sb.setLength(0);
            replace(token, "\n", new StringBuffer("\n").append(tab).append( //$NON-NLS-1$ //$NON-NLS-2$
                    tab).toString(), sb);
            token = sb.toString();

            result.append(token.equals("") ? "" : " = ").append(token).append( //$NON-NLS-1$ //$NON-NLS-2$
                    ';').append(newLine).append(newLine);
        }
    }

    /**
     * mainMD is recognized by identity and rendered by addMainMethod, which writes nothing when
     * the flag is off. Inherited superclass methods follow the new methods, then the interface
     * methods.
     */
    private void addMethods(StringHolder result, // result
            Vector additionalMethods, // data
            StringOrderedSet typesNotTrimmed // data
    ) {
        MethodDescription md = null;

        for (int i = 0; i < additionalMethods.size(); i++) {
            md = (MethodDescription) additionalMethods.elementAt(i);
            if (md == mainMD) {

                addMainMethod(result, typesNotTrimmed);
            } else {

                result.append(md.getImplementation());
            }
        }

        addOverriddenMethods(result);
        addImplementedInterfaces(result);
    }

    /**
     * Only superclass methods marked implemented are written; the heading appears once, before the
     * first of them.
     */
    private void addOverriddenMethods(StringHolder result // result
    ) {
        MethodDescription nextMethodOrConstructor = null;
        boolean first = true;
        OrderedSet methods = (OrderedSet) theClasses.get(theExtendedClass);

        if (methods != null) {
            int size = methods.size();

            for (int i = 0; i < size; i++) {
                nextMethodOrConstructor = (MethodDescription) methods
                        .elementAt(i);

                if (!nextMethodOrConstructor.isImplemented()) {
                    continue;
                }

                if (first) {
                    indentBuffer(result, 1);

                    if (size > 1) {
                        result.append("// Methods inherited from class "); //$NON-NLS-1$
                    } else {
                        result.append("// Method inherited from class "); //$NON-NLS-1$
                    }

                    result.append(theExtendedClass).append(newLine).append(
                            newLine);

                    first = false;
                }

                result.append(nextMethodOrConstructor.getImplementation());
            }
        }
    }

    /**
     * Each interface gets its own heading before its first implemented method. An interface whose
     * set is empty writes nothing.
     */
    private void addImplementedInterfaces(StringHolder result // result
    ) {
        int interfaceCount, methodCount;
        MethodDescription nextMethodOrConstructor = null;
        boolean first = true;
        OrderedSet methods = null;
        String interfaceName = null;

        interfaceCount = theImplementedInterfaces.size();

        for (int i = 0; i < interfaceCount; i++) {

            interfaceName = theImplementedInterfaces.elementAt(i);
            methods = (OrderedSet) theClasses.get("1*" + "interface*" //$NON-NLS-1$ //$NON-NLS-2$
                    + interfaceName);

            if (methods != null) {
                first = true;
                methodCount = methods.size();

                for (int j = 0; j < methodCount; j++) {
                    nextMethodOrConstructor = (MethodDescription) methods
                            .elementAt(j);

                    if (!nextMethodOrConstructor.isImplemented()) {
                        continue;
                    }

                    if (first) {
                        indentBuffer(result, 1);

                        if (methodCount > 1) {
                            result.append("// Methods inherited from interface "); //$NON-NLS-1$
                        } else {
                            result.append("// Method inherited from interface "); //$NON-NLS-1$
                        }

                        result.append(interfaceName).append(newLine).append(
                                newLine);

                        first = false;
                    }

                    result.append(nextMethodOrConstructor.getImplementation());
                }
            }
        }
    }

    private void addFinalLine(StringHolder result // result
    ) {
        indentBuffer(result, 0);
        result.append('}');
    }

    /**
     * Generate the implementation code of the new class.
     * 
     * @return String representing generated code for the class.
     */
    public String getImplementation() {
        // Returns the class from its javadoc to the closing brace. The package line, imports and
        // header comment are not part of the result; they are stored for getPackageLine,
        // getImportSection and getHeaderComment. For an interface only the declaration line and
        // the closing brace are produced.
        StringHolder result = new StringHolder(5 * 1024);

        StringOrderedSet imports = new StringOrderedSet();
        StringOrderedSet typesNotTrimmed = new StringOrderedSet();

        // holds all classes and interfaces used as return types, parameter
        // types,
        // exceptions
        Hashtable theTypes = new Hashtable();
        StringHolder resultImports = new StringHolder(256);
        StringHolder resultPackage = new StringHolder(256);

        Vector fieldsTokens = new Vector();
        Vector methodsTokens = new Vector();

        // Must run before addNames so that a constructor marked here contributes its types to the
        // imports.
        addConstructorIfNecessary();
        isAbstract = false;
        addNames(theTypes, fieldsTokens, methodsTokens);
        // Needs the full theTypes table from addNames. addNames and scanMethods also raise
        // isAbstract afresh for each generation, and addFirstLine reads it afterwards.
        analyzeNames(theTypes, typesNotTrimmed, imports);
        // remove this package .*
        if (!thePackage.equals("")) { //$NON-NLS-1$
            imports.removeElement(thePackage + ".*"); //$NON-NLS-1$
        }

        generateHeaderComment();
        addHeader(resultPackage, resultImports, imports);
        importSection = resultImports.toString();
        packageLine = resultPackage.toString();

        addJavaDoc(result);
        addFirstLine(result, typesNotTrimmed);

        if (isClass) {
            // These setters are static, so the settings are shared by every MethodDescription.
            // They are set here, before any description renders code.
            MethodDescription.setAddJavaDoc(addJavaDoc);
            MethodDescription.setTypesNotTrimmed(typesNotTrimmed);
            MethodDescription.setIndentation(initialIndent, tab);
            MethodDescription.setNewLine(newLine);

            if (!placeFieldsAfterMethods) {
                addFields(result, fieldsTokens, typesNotTrimmed);
                MethodDescription.setNewLine(newLine);
            }

            addConstructors(result);
            addMethods(result, methodsTokens, typesNotTrimmed);

            if (placeFieldsAfterMethods) {
                addFields(result, fieldsTokens, typesNotTrimmed);
            }
        }

        addFinalLine(result);
        return result.toString();
    }

    /**
     * Nothing is done when there are no constructors or when the first one takes no arguments.
     * Otherwise, if the user selected none, the first superclass constructor is marked
     * implemented. The mark stays in the shared description for later generations.
     */
    private void addConstructorIfNecessary() {
        OrderedSet constructors = getConstructors();
        MethodDescription md;

        if (constructors.size() > 0) {
            // nothing to do if the first super constructor takes no arguments

            md = (MethodDescription) constructors.elementAt(0);

            if (md.getConstructor().getParameterTypes().length == 0) {
                return;
            }

            boolean hasImplementedConstructor = false;

            for (int i = 0; i < constructors.size(); i++) {
                md = (MethodDescription) constructors.elementAt(i);

                if (md.isImplemented()) {
                    hasImplementedConstructor = true;

                    break;
                }
            }

            // otherwise implement the first super constructor
            if (!hasImplementedConstructor) {
                md = (MethodDescription) constructors.elementAt(0);
                md.setImplemented(true);
            }
        }
    }

    private void generateHeaderComment() {
        headerComment = ""; //$NON-NLS-1$

        if (commentShown) {
            int max = 0;
            boolean hasTitle = !(title.equals("") //$NON-NLS-1$
                    || title.equals("Your Product Name")); //$NON-NLS-1$

            boolean hasCompany = !(company.equals("") //$NON-NLS-1$
                    || company.equals("Your Company")); //$NON-NLS-1$

            boolean hasCompanySite = !(companySite.equals("") //$NON-NLS-1$
                    || companySite.equals("Your Company Web Site")); //$NON-NLS-1$

            boolean hasDescription = !(description.equals("") //$NON-NLS-1$
                    || description.equals("Your Description")); //$NON-NLS-1$

            boolean hasCopyrightNote = !copyrightNote.equals(""); //$NON-NLS-1$

            if (!hasCompany) {
                max = hasCompanySite ? 16 : max;
            } else {
                max = Math.max(max, 7);
            }

            if (max < 13) {
                if (hasTitle) {
                    max = 13;
                } else if (hasDescription) {
                    max = 11;
                }
            }

            if ((max > 0) || hasCopyrightNote) {
                StringHolder comment = new StringHolder(description
                        .length() << 1);
                comment.append("/*").append(newLine); //$NON-NLS-1$

                if (hasCopyrightNote) {
                    appendMultilineStringToComment(copyrightNote, "", comment); //$NON-NLS-1$
                    comment.append(newLine).append(" * ").append(newLine); //$NON-NLS-1$
                }

                if (hasTitle) {
                    appendHeaderLine(comment, "Project Title", //$NON-NLS-1$
                            max - 13, title);

                    comment.append(newLine);
                }

                if (hasCompany) {
                    appendHeaderLine(comment, "Company", max - 7, company); //$NON-NLS-1$
                }

                if (hasCompanySite) {
                    if (!hasCompany) {
                        appendHeaderLine(comment, "Company Web Site", max - 16, //$NON-NLS-1$
                                ""); //$NON-NLS-1$
                    } else {
                        comment.append(" ("); //$NON-NLS-1$
                    }

                    comment.append(companySite).append(hasCompany ? ")" : "") //$NON-NLS-1$ //$NON-NLS-2$
                            .append(newLine);
                } else if (hasCompany) {
                    comment.append(newLine);
                }

                if (hasDescription) {
                    appendHeaderLine(comment, "Description", max - 11, newLine); //$NON-NLS-1$
                    appendMultilineStringToComment(description, tab, comment);
                    comment.append(newLine);
                }

                comment.append(" */").append(newLine) //$NON-NLS-1$
                        .append(newLine);

                headerComment = comment.toString();
            }
        }
    }

    /**
     * Writes " * " and the label, then intervals spaces, then " : " and end. Zero or a negative
     * count adds no padding.
     */
    private void appendHeaderLine(StringHolder comment, String beginning,
            int intervals, String end) {
        comment.append(" * ").append(beginning); //$NON-NLS-1$

        while (intervals-- > 0) {
            comment.append(' ');
        }

        comment.append(" : ").append(end); //$NON-NLS-1$
    }

    /**
     * Splits only at "\n". Each piece is written as " * " plus tab plus the piece, and newLine
     * goes between pieces, not after the last. An empty string still writes one " * " line, and a
     * trailing "\n" yields a final empty one.
     */
    private void appendMultilineStringToComment(String string, String tab,
            StringHolder sh) {
        int index;
        int lastIndex = 0;
        String token;

        do {
            index = string.indexOf("\n", lastIndex); //$NON-NLS-1$

            if (index == -1) {
                token = string.substring(lastIndex);
            } else {
                token = string.substring(lastIndex, index);
            }

            sh.append(" * ").append(tab).append(token); //$NON-NLS-1$

            if (index != -1) {
                sh.append(newLine);
            }

            lastIndex = index + 1;
        } while (index != -1);
    }

    /**
     * Return the all methods OrderedSet for the given key.
     * 
     * @param s
     *            The key for the OrderedSet to return.
     * @return OrderedSet with all methods implementing given className.
     */
    public OrderedSet getMethodsForName(String s) {
        // Returns null for a key that was never loaded.
        return (OrderedSet) theClasses.get(s);
    }

    public OrderedSet getMethodsForNameInterface(String s) {
        return (OrderedSet) theClasses.get("1*" //$NON-NLS-1$
                + "interface*" + s); //$NON-NLS-1$
    }

    /**
     * Return a message for a certain class.
     * 
     * @param s
     *            The key for the message to return.
     * @return The message for the specified key.
     */
    public String getMessageForName(String s) {
        return (String) theMessages.get(s);
    }

    public String getMessageForNameInterface(String s) {
        return (String) theMessages.get("1*" //$NON-NLS-1$
                + "interface*" + s); //$NON-NLS-1$
    }

    /**
     * Inform whether the message for a certain class reports an error.
     * 
     * @param s
     *            The key for the message.
     * @return boolean true, if the message reports an error.
     */
    public boolean hasMessageForName(String s) {
        // Unboxes the stored flag. A key with no entry yields null, and unboxing that throws
        // NullPointerException. The constructor stores FALSE for "", so the empty key is always
        // answered.
        return (Boolean) theMessagesIndices.get(s);
    }

    public boolean hasMessageForNameInterface(String s) {
        return (Boolean) theMessagesIndices.get("1*" //$NON-NLS-1$
                + "interface*" + s); //$NON-NLS-1$
    }

    /**
     * Returns OrderedSet with names of implemented interfaces.
     * 
     * @return StringOrderedSet of the names of the implemented interfaces.
     */
    public StringOrderedSet getImplementedInterfaces() {
        return theImplementedInterfaces;
    }

    /**
     * Returns the name of extended superclass of generated class.
     * 
     * @return String with the name of the superclass.
     */
    public String getExtendedClass() {
        return theExtendedClass;
    }

    /**
     * Not null for the current superclass: setExtendedClass always stores its constructor set, and
     * the constructor calls it.
     */
    public OrderedSet getConstructors() {
        return (OrderedSet) theClasses.get("1*" + theExtendedClass); //$NON-NLS-1$
    }

    /**
     * Sets if the auto-generated comment for copyright, description etc., will
     * be visible or not.
     * 
     * @param flag
     *            The value to be set for header comment flag.
     */
    public void setHeaderCommentShown(boolean flag) {
        commentShown = flag;
    }

    /**
     * Returns if the auto-generated comment for copyright, description etc., is
     * or is not visible.
     * 
     * @return boolean to inform for the state of the flag.
     */
    public boolean isHeaderCommentShown() {
        return commentShown;
    }

    /**
     * Informs whether a class or an interface is currently generated.
     * 
     * @return boolean with value true if a class is generated and false for an
     *         interface.
     */
    public boolean isClass() {
        return isClass;
    }

    public boolean isInternalClass() {
        return isInternalClass;
    }

    public boolean getAddImportSection() {
        return addImportSection;
    }

    /**
     * Sets if a class or an interface will be generated. Reloads the superclass
     * if it is java.lang.Object or empty.
     * 
     * @param flag
     *            Value to be set for the isClass flag.
     */
    public void setIsClass(boolean flag) {
        // Reloading java.lang.Object refreshes its message and constructor set; sets already
        // present are kept.
        isClass = flag;

        if (theExtendedClass.equals("java.lang.Object") //$NON-NLS-1$
                || theExtendedClass.equals("")) { //$NON-NLS-1$
            setExtendedClass(""); //$NON-NLS-1$
        }
    }

    /**
     * Scan Enumeration elements for names and insert them in Hashtable
     * parameter.
     * 
     * @param enumeration
     *            Enumeration On the elements to be searched.
     * @param hashtable
     *            Hashtable to store the names in.
     */
    private void scanMethods(Enumeration enumeration, // data
            Hashtable hashtable // result
    ) {
        // Any inherited abstract method that the user has not chosen to implement makes the
        // generated class abstract. Only implemented members contribute types.
        MethodDescription md;
        String name;
        while (enumeration.hasMoreElements()) {
            md = (MethodDescription) enumeration.nextElement();
            isAbstract = isAbstract || (md.isAbstract() && !md.isImplemented());

            if (!md.isImplemented()) {
                continue;
            }

            Enumeration typeEnum = md.getTypes().elements();

            while (typeEnum.hasMoreElements()) {
                name = (String) typeEnum.nextElement();
                addToHashtableInternal(name, hashtable);
            }
        }
    }

    /**
     * Registers s under its short name. The inner table's keys are the distinct full names, and
     * theObject is only a placeholder value, so adding the same full name twice leaves one entry.
     */
    private void addToHashtable(String s, Hashtable hashtable) {
        String trimmed = trimType(s);
        Hashtable names = (Hashtable) hashtable.get(trimmed);

        if (names == null) {
            names = new Hashtable();
            hashtable.put(trimmed, names);
        }

        names.put(s, theObject);
    }

    /**
     * Resolves a name as typed by the user. A name containing a dot is returned unchanged. A bare
     * name is tried first in the generated class's package, then in java.lang. If neither loads,
     * it is returned as typed. Example: in package p, "Runnable" becomes java.lang.Runnable when
     * p.Runnable does not load.
     */
    private String findRealNameOfUI(String s) {
        String resolved = s;
        boolean finalResult = true;

        if (s.indexOf('.') == -1) {
            resolved = thePackage.equals("") ? s : //$NON-NLS-1$
                    thePackage + '.' + s;

            try {
                loadClassInternal(resolved);
                finalResult = true;
            } catch (ClassNotFoundException e) {

                resolved = s;
                finalResult = false;
            }
        }

        if (!finalResult) {
            resolved = "java.lang." + s; //$NON-NLS-1$

            try {
                loadClassInternal(resolved);
            } catch (ClassNotFoundException e) {

                resolved = s;
            }
        }

        return resolved;
    }

    /**
     * With exhaustive search, a class of the same short name in the generated class's own package
     * is registered too. Example: in package p, a use of java.util.List while p.List exists puts
     * both under "List". analyzeNames then keeps the names fully qualified, because the short name
     * is ambiguous. Without the search that clash goes unnoticed. Array brackets are stripped
     * before storing, so "String[]" is registered as "String".
     */
    private void addToHashtableInternal(String s, Hashtable hashtable) {
        if (doExhaustiveSearch) {
            String fullName = (thePackage.equals("")) ? //$NON-NLS-1$
                    trimType(s) : thePackage + '.' + trimType(s);
            try {
                loadClassInternal(fullName);
                addToHashtable(fullName, hashtable);
            } catch (ClassNotFoundException e) {
            }
        }

        s = clearArrayBrackets(s);
        addToHashtable(s, hashtable);
    }

    /**
     * Strips trailing '[', ']' and spaces: "String[][] " gives "String".
     */
    private String clearArrayBrackets(String type) {
        StringBuffer sb = new StringBuffer(type);
        char lastCh;

        for (int i = sb.length() - 1; i >= 0; i--) {
            lastCh = sb.charAt(i);

            if (lastCh != ']' && lastCh != '[' && lastCh != ' ') {
                break;
            }

            sb.setLength(i);
        }

        return sb.toString();
    }

    /**
     * Cuts at the first '$': "a.Outer$Inner" gives "a.Outer", so a nested type is imported through
     * its outer class. A leading '$' is kept.
     */
    private String clearInnerClassName(String name) {
        int index = name.indexOf('$');

        if (index > 0) {
            name = name.substring(0, index);
        }

        return name;
    }

    /**
     * getMethods forces the method signatures to be resolved. A class that loads but refers to
     * types that cannot be found therefore fails here, not later while descriptions are built.
     * Every failure surfaces as ClassNotFoundException. The caller tells load and link failures
     * apart by whether loading had already finished.
     */
    private void checkLinkage(Class cls) throws ClassNotFoundException {
        try {
            cls.getMethods();
        } catch (Throwable e) {
            e.printStackTrace();
            throw THE_EXCEPTION;
        }
    }

    /**
     * Loads the inheritable members of a superclass (isInterface false) or of an interface into
     * theClasses. Methods are keyed by name, constructors by "1*" + name, and interfaces by
     * "1*interface*" + name. Sets already present are taken out and put back unchanged, so
     * selecting the same type again keeps the user's earlier choices. A class that is missing,
     * unlinkable, an interface or final falls back to the members of java.lang.Object and records
     * an error message. An interface that fails gets an empty set and an error message.
     */
    private void loadMethodsOfClass(String name, boolean isInterface) {
        OrderedSet theConstructorsSet = null;
        String constructorsName = null;
        String keyValue = (isInterface) ? "1*" //$NON-NLS-1$
                + "interface*" + name : name; //$NON-NLS-1$

        if (!isInterface) {
            constructorsName = "1*" + name; //$NON-NLS-1$
            theConstructorsSet = (OrderedSet) theClasses.get(constructorsName);

            if (theConstructorsSet != null) {
                theClasses.remove(constructorsName);
            }
        }

        OrderedSet theMethodsSet = (OrderedSet) theClasses.get(keyValue);

        if (theMethodsSet != null) {
            theClasses.remove(keyValue);
            theMessages.remove(keyValue);
            theMessagesIndices.remove(keyValue);
        }

        // theClass starts as java.lang.Object so the checks below always have a class, even when
        // loading fails. objectClass is filled lazily and shared by all instances.
        Class c = objectClass;

        if (c == null) {
            try {
                c = Class.forName("java.lang.Object"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }

            objectClass = c;
        }

        Class theClass = c;

        // try to load the class
        boolean loadedSuccessfully = true;
        String errorMessage = null;
        {
            boolean fileLoaded = false;
            try {
                theClass = loadClassInternal(name);
                fileLoaded = true;

                checkLinkage(theClass);
            } catch (ClassNotFoundException e) {
                // Interface failures end here. The empty set stored under keyValue leaves
                // getImplementation nothing to write for that interface, and the message is
                // flagged as an error.
                if (isInterface) {
                    if (fileLoaded) {
                        theMessages.put(keyValue, GuiResourceManager.getResourceString(
                                "ClassDescription.LINK_INTERFACE", "") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
                                + name + "\"!"); //$NON-NLS-1$
                    } else {
                        theMessages.put(keyValue, GuiResourceManager.getResourceString(
                                "ClassDescription.LOAD_INTERFACE", "") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
                                + name + "\"!"); //$NON-NLS-1$
                    }

                    theMessagesIndices.put(keyValue, Boolean.TRUE);

                    theClasses.put(keyValue, new OrderedSet());
                    return;
                } else {
                    if (fileLoaded) {
                        errorMessage = GuiResourceManager.getResourceString(
                                "ClassDescription.LINK_CLASS", "") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
                                + name + "\"" + "!"; //$NON-NLS-1$ //$NON-NLS-2$
                    } else { // Class is not present in the specified classpath.
                        errorMessage = GuiResourceManager.getResourceString(
                                "ClassDescription.LOAD_CLASS", "") + " \"" //$NON-NLS-1$ //$NON-NLS-2$
                                + name + "\"" + "!"; //$NON-NLS-1$ //$NON-NLS-2$
                    }

                    loadedSuccessfully = false;
                }
            }
        }

        // For interfaces this is reached only after a successful load, since a failed interface
        // load has already returned.
        if (isInterface && !theClass.isInterface()) {
            theMessages.put(keyValue, "\"" + name + "\" " + GuiResourceManager.getResourceString( //$NON-NLS-1$ //$NON-NLS-2$
                    "ClassDescription.NOT_INTERFACE", "") + "!"); //$NON-NLS-1$ //$NON-NLS-2$
            theMessagesIndices.put(keyValue, Boolean.TRUE);

            theClasses.put(keyValue, new OrderedSet());
            return;
        } else if (!isInterface && theClass.isInterface()) {
            errorMessage = "\"" + name + "\" " + GuiResourceManager.getResourceString( //$NON-NLS-1$ //$NON-NLS-2$
                    "ClassDescription.NOT_CLASS", "") + "!"; //$NON-NLS-1$ //$NON-NLS-2$
            loadedSuccessfully = false;
        }

        // Final classes cannot be extended; an interface never has this modifier.
        if (Modifier.isFinal(theClass.getModifiers())) {
            errorMessage = GuiResourceManager.getResourceString("ClassDescription.CLASS", "") //$NON-NLS-1$ //$NON-NLS-2$
                    + " \"" + name + "\"" + GuiResourceManager.getResourceString( //$NON-NLS-1$ //$NON-NLS-2$
                    "ClassDescription.IS_FINAL", "") + "!"; //$NON-NLS-1$ //$NON-NLS-2$
            loadedSuccessfully = false;
        }

        // Inform whether the class or the interface is loaded
        // successfully or not

        if (loadedSuccessfully) {
            if (isInterface) {
                theMessages.put(keyValue, GuiResourceManager.getResourceString(
                        "ClassDescription.INTERFACE", "") + " \"" + name + "\" " //$NON-NLS-1$ //$NON-NLS-2$
                        + GuiResourceManager.getResourceString(
                                "ClassDescription.LOADED_SUCCESSFULLY", "") //$NON-NLS-1$ //$NON-NLS-2$
                        + "!"); //$NON-NLS-1$
                theMessagesIndices.put(keyValue, Boolean.FALSE);
            } else {
                theMessages.put(keyValue, GuiResourceManager.getResourceString(
                        "ClassDescription.CLASS", "") + " \"" + name + "\" " //$NON-NLS-1$ //$NON-NLS-2$
                        + GuiResourceManager.getResourceString(
                                "ClassDescription.LOADED_SUCCESSFULLY", "") //$NON-NLS-1$ //$NON-NLS-2$
                        + "!"); //$NON-NLS-1$
                theMessagesIndices.put(keyValue, Boolean.FALSE);
            }
        } else
        // the class cannot be used, so fall back to the java.lang.Object
        // Class object
        {
            Class objectCls = objectClass;

            if (objectCls == null) {
                try {
                    objectCls = Class.forName("java.lang.Object"); //$NON-NLS-1$
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                objectClass = objectCls;
            }

            theClass = objectCls;

            // For classes name equals keyValue, so this error replaces the message removed above.
            theMessages.put(name, errorMessage);
            theMessagesIndices.put(name, Boolean.TRUE);
        }

        // add methods for the loaded class to a OrderedSet
        OrderedSet result = new OrderedSet();

        // When a set existed before, neither public nor protected methods are reflected again; the
        // old set, with its implemented flags, is stored back below.
        if (theMethodsSet == null) {
            loadPublicMethods(result, theClass, isInterface);
        }

        Class iterationClass = theClass;

        if (!isInterface) {
            if (theMethodsSet == null) {
                loadProtectedMethods(result, theClass);
            }

            loadConstructors(theConstructorsSet, theClass, constructorsName);
        }

        if (theMethodsSet == null) {
            theClasses.put(keyValue, result);
        } else {
            theClasses.put(keyValue, theMethodsSet);
        }
    }

    /**
     * getMethods includes inherited public methods. Final ones are skipped because they cannot be
     * overridden.
     */
    protected void loadPublicMethods(OrderedSet result, Class theClass,
            boolean isInterface) {
        Method[] theMethods = theClass.getMethods();
        MethodDescription md = null;

        for (int i = 0; i < theMethods.length; i++) {
            int modifier = theMethods[i].getModifiers();

            if (Modifier.isPublic(modifier) && !Modifier.isFinal(modifier)) {
                md = new MethodDescription(theMethods[i], isInterface);
                result.addElement(md);
            }
        }
    }

    /**
     * Walks from the given class up to java.lang.Object, collecting non-final protected methods.
     * result already holds the public methods. A method matching one already present by name and
     * parameter types is skipped, so the declaration nearest to the starting class is the one
     * kept.
     */
    private void loadProtectedMethods(OrderedSet result, Class iterationClass) {
        MethodDescription md;

        do {
            Method[] theMethods = iterationClass.getDeclaredMethods();

            for (int i = 0; i < theMethods.length; i++) {
                int modifier = theMethods[i].getModifiers();

                if (Modifier.isProtected(modifier)
                        && !Modifier.isFinal(modifier)
                        && !orderedSetContainsMethod(result, theMethods[i])) {
                    md = new MethodDescription(theMethods[i], false);
                    result.addElement(md);
                }
            }

            iterationClass = iterationClass.getSuperclass();
        } while (iterationClass != null);
    }

    /**
     * Only public constructors are offered. An existing set is reused as it is, keeping earlier
     * selections, and is stored under constructorsName either way.
     */
    protected void loadConstructors(OrderedSet theConstructorsSet,
            Class theClass, String constructorsName) {
        Constructor[] constructors = theClass.getConstructors();
        MethodDescription md;

        OrderedSet constructorsResult;

        if (theConstructorsSet == null) {
            constructorsResult = new OrderedSet();

            for (int i = 0; i < constructors.length; i++) {
                md = new MethodDescription(constructors[i]);

                constructorsResult.addElement(md);
            }
        } else {
            constructorsResult = theConstructorsSet;
        }

        theClasses.put(constructorsName, constructorsResult);

    }

    /**
     * Remove prefix of type which is package from the type name. Names without
     * a package prefix are returned as they are.
     * 
     * @param s
     *            String to be trimmed.
     * @return String representing short trimmed name of type.
     */
    private static String trimType(String s) {
        // Example: "java.util.Vector" gives "Vector". A name without a dot, or whose only dot is
        // its first character, is returned whole (i is 0 or 1).
        int i = s.lastIndexOf('.') + 1;

        if (i < 2) {
            return s;
        } else {
            return s.substring(i, s.length());
        }
    }

    /**
     * Appends the initial indent followed by n tabs to the buffer.
     * 
     * @param buf
     *            StringHolder to add indent to.
     * @param n
     *            int parameter specifying tab number.
     */
    private void indentBuffer(StringHolder buf, int n) {
        buf.append(initialIndent);

        for (int i = 0; i < n; i++) {
            buf.append(tab);
        }
    }

    /**
     * Appends the representation of a type to the generated class code. The
     * type keeps its package if it is contained in typesNotTrimmed, otherwise
     * the package is removed.
     * 
     * @param type
     *            String representing type to append.
     * @return String representing type as appended.
     */
    private String addTypeToBufferImpl(String type, // data
            StringHolder buf, // result
            StringOrderedSet typesNotTrimmed // data
    ) {
        String result;

        if (typesNotTrimmed.hasElement(type)) {
            result = getRealClassName(type);
        } else {
            result = getRealClassNameTrim(type);
        }

        buf.append(result);

        return result;
    }

    /**
     * "a.Outer$Inner" becomes "a.Outer.Inner", the spelling used in source code.
     */
    private String getRealClassName(String type) {
        type = type.replace('$', '.');

        return type;
    }

    /**
     * trimType runs before the replacement, so "a.Outer$Inner" gives "Outer.Inner".
     */
    private String getRealClassNameTrim(String name) {
        name = trimType(name).replace('$', '.');

        return name;
    }

    /**
     * Any Throwable from the configured loader, not only ClassNotFoundException, sends the lookup
     * to the backup loader, which is created on first need. If both fail, the shared THE_EXCEPTION
     * is thrown, so its stack trace never points at the failing call.
     */
    private Class loadClassInternal(String name) throws ClassNotFoundException {
        try {
            return theClassLoader.loadClass(name);
        } catch (Throwable e) {
            if (theBackupClassLoader == null) {
                initBackupLoader();
            }

            try {
                return theBackupClassLoader.loadClass(name);
            } catch (Throwable e1) {
                throw THE_EXCEPTION;
            }
        }
    }

    /**
     * Timing loop: builds 50 descriptions against a fixed superclass. It prints the first run's
     * milliseconds and method count, then the total and the mean.
     */
    public static void main(String[] arg) {
        long all = 0;
        long l;
        int bri = 50;
        String out = null;
        String superclass = "com.zalnoren.pgui.PPanel";

        l = 0;

        for (int br = 0; br < bri; br++) {
            l = System.currentTimeMillis();
            ClassDescription classdescription = new ClassDescription();

            classdescription.setDoExhaustiveSearch(true);
            classdescription.setExtendedClass(superclass);
            out = classdescription.getImplementation();
            l = System.currentTimeMillis() - l;

            if (br == 0) {
                System.out.println("First time = " + l //$NON-NLS-1$
                        + "\nnumber of methods: " //$NON-NLS-1$
                        + classdescription.getMethodsForName(superclass).size());
            }

            all += l;
        }

        System.out.println("all Time = " + all); //$NON-NLS-1$
        System.out.println("Time = " + (double) all / bri); //$NON-NLS-1$
    }

    public void setDoExhaustiveSearch(boolean _doExhaustiveSearch) {
        this.doExhaustiveSearch = _doExhaustiveSearch;
    }

    public boolean getDoExhaustiveSearch() {
        return doExhaustiveSearch;
    }

    public void setName(String _theName) {
        this.theName = _theName;
    }

    public String getName() {
        return theName;
    }

    public void setModifier(int _theModifier) {
        this.theModifier = _theModifier;
    }

    public int getModifier() {
        return theModifier;
    }

    public ClassLoader getClassLoader() {
        return theClassLoader;
    }

    public void setAddJavaDoc(boolean _addJavaDoc) {
        this.addJavaDoc = _addJavaDoc;
    }

    public boolean getAddJavaDoc() {
        return addJavaDoc;
    }

    /**
     * The main description is built once from its prototype. Afterwards the same object is added
     * or removed, so addMethods can recognize it by identity.
     */
    public void setAddMainMethod(boolean _addMainMethod) {
        this.addMainMethod = _addMainMethod;

        if (addMainMethod) {
            if (mainMD == null) {
                String mainMethodProtype = "main(java.lang.String[] arg): public static : void :"; //$NON-NLS-1$
                mainMD = addMethod(mainMethodProtype);
            } else {
                addMethod(mainMD);
            }
        } else {
            removeMethod(mainMD);
        }
    }

    public boolean getAddMainMethod() {
        return addMainMethod;
    }

    public void setImportPackages(boolean _importPackages) {
        this.importPackages = _importPackages;
    }

    public boolean getImportPackages() {
        return importPackages;
    }

    public void setinitialIndent(String _initialIndent) {
        this.initialIndent = _initialIndent;
    }

    public String getinitialIndent() {
        return initialIndent;
    }

    public void setTab(String _tab) {
        this.tab = _tab;
    }

    public String getTab() {
        return tab;
    }

    public void setPackage(String _thePackage) {
        this.thePackage = _thePackage;
    }

    public String getPackage() {
        return thePackage;
    }

    public void setAddPackageStatement(boolean _addPackageStatement) {
        this.addPackageStatement = _addPackageStatement;
    }

    public boolean getAddPackageStatement() {
        return addPackageStatement;
    }

    public String getImportSection() {
        return importSection;
    }

    public String getPackageLine() {
        return packageLine;
    }

    public void setAuthor(String _author) {
        this.author = _author;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthorEmail(String _authorEmail) {
        this.authorEmail = _authorEmail;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public void setPersonalSite(String _personalSite) {
        this.personalSite = _personalSite;
    }

    public String getPersonalSite() {
        return personalSite;
    }

    public void setCompany(String _company) {
        this.company = _company;
    }

    public String getCompany() {
        return company;
    }

    public void setCompanySite(String _companySite) {
        this.companySite = _companySite;
    }

    public String getCompanySite() {
        return companySite;
    }

    public void setTitle(String _title) {
        this.title = _title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String _description) {
        this.description = _description;
    }

    public String getDescription() {
        return description;
    }

    public void setCopyrightNote(String _copyrightNote) {
        this.copyrightNote = _copyrightNote;
    }

    public String getCopyrightNote() {
        return copyrightNote;
    }

    public String getHeaderComment() {
        return headerComment;
    }

    /**
     * Joins the names with ", " and removes the final separator: ["a.B", "C"] gives "a.B, C".
     */
    public String getImplementedInterfacesString() {
        if (theImplementedInterfacesString == null) {
            int s = theImplementedInterfaces.size();
            StringHolder temp = new StringHolder(s * 50);

            for (int i = 0; i < s; i++) {
                temp.append(theImplementedInterfaces.elementAt(i)).append(", "); //$NON-NLS-1$
            }

            temp.deleteLast(2);
            theImplementedInterfacesString = temp.toString();
        }

        return theImplementedInterfacesString;
    }

    /**
     * Two methods count as equal when their names and exact parameter classes match. Return types
     * and declaring classes are ignored, so an override matches the method it overrides.
     */
    public static boolean methodsEqual(Method m1, Method m2) {
        if (!m1.getName().equals(m2.getName())) {
            return false;
        }

        Class[] params1 = m1.getParameterTypes();
        Class[] params2 = m2.getParameterTypes();

        if (params1.length == params2.length) {
            for (int i = 0; i < params1.length; i++) {
                if (params1[i] != params2[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Linear search; stops at the first description whose method equals m by methodsEqual.
     */
    public static boolean orderedSetContainsMethod(OrderedSet set, Method m) {
        MethodDescription md;

        Enumeration enumeration = set.elements();

        do {
            if (!enumeration.hasMoreElements()) {
                return false;
            }

            md = (MethodDescription) enumeration.nextElement();
        } while (!methodsEqual(m, md.getTheMethod()));

        return true;
    }

    /** Returns vector with tokens separated by ":" */
    protected Vector getTokensForPrototype(String prototype, boolean isMethod) {
        // Splits a prototype of the form "name : modifiers : type : rest" into exactly four
        // trimmed tokens. Only the first three colons split, so the fourth token may itself
        // contain colons. Example: "count : private : int : 0" gives ["count", "private", "int",
        // "0"]. For methods the first token has sep turned into "\n"; the last token always has.
        // The prototype needs at least three colons; with fewer, indexOf returns -1 and substring
        // throws.
        Vector tokens = new Vector();
        StringBuffer sb = new StringBuffer();
        int index;
        String nl = "\n"; //$NON-NLS-1$

        if (isMethod) {
            replace(
                    prototype.substring(0,
                            index = prototype.indexOf(":")).trim(), sep, nl, sb); //$NON-NLS-1$
            tokens.addElement(sb.toString().trim());
        } else {
            tokens.addElement(prototype.substring(0,
                    index = prototype.indexOf(":")).trim()); //$NON-NLS-1$
        }

        tokens.addElement(prototype.substring(index + 1,
                index = prototype.indexOf(":", index + 1)).trim()); //$NON-NLS-1$

        tokens.addElement(prototype.substring(index + 1,
                index = prototype.indexOf(":", index + 1)).trim()); //$NON-NLS-1$

        sb.setLength(0);
        replace(prototype.substring(index + 1).trim(), sep, nl, sb);
        tokens.addElement(sb.toString().trim());

        return tokens;
    }

    /**
     * Replaces every run of the characters in str with toStr. StringTokenizer treats str as a set
     * of single delimiter characters and merges adjacent ones, so "a««b" becomes "a\nb" just as
     * "a«b" does. With several tokens, leading and trailing separators are dropped. Only a
     * single-token source keeps them, so "«a«" becomes "\na\n". A source that is empty or made
     * only of separators appends nothing.
     */
    protected static void replace(String source, String str, String toStr,
            StringBuffer result) {
        StringTokenizer st = new StringTokenizer(source, str);
        int cnt = st.countTokens();

        if (cnt == 0) {
            return;
        }

        if (cnt != 1) {
            for (int i = 0; i < cnt - 1; i++) {
                String token = st.nextToken();
                result.append(token).append(toStr);
            }

            result.append(st.nextToken());

            return;
        }

        if (source.startsWith(str)) {
            result.append(toStr);
        }

        result.append(st.nextToken());

        if (source.endsWith(str)) {
            result.append(toStr);
        }
    }

    /**
     * fields holds prototype strings "name : modifiers : type : initializer", and methods holds
     * MethodDescription objects. The setters keep the caller's vector, so later changes to it show
     * up here.
     */
    private Vector fields = new Vector();
    private Vector methods = new Vector();

    public Vector getFields() {
        return fields;
    }

    public void setFields(Vector fields) {
        this.fields = fields;
    }

    public void setMethods(Vector methods) {
        this.methods = methods;
    }

    public Vector getMethods() {
        return methods;
    }

    public void addMethod(MethodDescription method) {
        methods.addElement(method);
    }

    /**
     * Adds to the constructor set of the current superclass, creating that set if absent. After
     * the superclass changes, another set is read.
     */
    public void addConstructor(MethodDescription constructor) {
        OrderedSet constructors = (OrderedSet) theClasses.get("1*" //$NON-NLS-1$
                + theExtendedClass);

        if (constructors == null) {
            constructors = new OrderedSet();
            theClasses.put("1*" + theExtendedClass, constructors); //$NON-NLS-1$
        }

        constructors.addElement(constructor);
    }

    /**
     * Parses "nameAndParams : modifiers : returnType [: exceptions]". StringTokenizer skips empty
     * fields, so fewer than three non-empty parts return null and add nothing. Parts after the
     * fourth are ignored.
     */
    public MethodDescription addMethod(String methodPrototype) {
        StringTokenizer st = new StringTokenizer(methodPrototype, ":"); //$NON-NLS-1$

        if (st.countTokens() < 3) {
            return null;
        }

        String nameAndParams = st.nextToken().trim();
        String modifiers = st.nextToken().trim();
        String returnType = st.nextToken().trim();
        String exceptions = ""; //$NON-NLS-1$

        if (st.hasMoreTokens()) {
            exceptions = st.nextToken().trim();
        }

        MethodDescription md = new MethodDescription(nameAndParams, modifiers,
                returnType, exceptions);

        addMethod(md);

        return md;
    }

    public void removeMethod(MethodDescription md) {
        methods.removeElement(md);
    }

    public void addField(String field) {
        this.fields.addElement(field);
    }

    public void removeField(String field) {
        this.fields.removeElement(field);
    }

    public void setPlaceFieldsAfterMethods(boolean placeFieldsAfterMethods) {
        this.placeFieldsAfterMethods = placeFieldsAfterMethods;
    }

    public boolean getPlaceFieldsAfterMethods() {
        return placeFieldsAfterMethods;
    }

    /**
     * Filled lazily by loadMethodsOfClass and shared by all instances.
     */
    static Class objectClass;
}

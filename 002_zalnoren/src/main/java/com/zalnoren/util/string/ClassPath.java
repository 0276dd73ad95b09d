package com.zalnoren.util.string;

import java.io.File;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * <P>
 * Class ClassPath object is used to encapsulate user&rsquo;s classpath in an
 * independen objet to carry it round the classes that requires it.
 * 
 */
public class ClassPath implements Serializable, Cloneable {

	/**
	 * Class path directory separator.
	 */
	private static final String dirSeparator = File.pathSeparator;

	/**
	 * User&rsquo;s classpath.
	 */
	private String path;

	/**
	 * Splitted paths to types.
	 */
	private String[] paths;

	/**
	 * Constructs a new default ClassPath instance initialized with empty class
	 * path.
	 */
	public ClassPath() {
		this("");
	}

	/**
	 * Constructs a new ClassPath instance initialized with user&rsquo;s
	 * classpath that is specified.
	 * 
	 * @param cp
	 *            The initial user&rsquo;s classpath.
	 */
	public ClassPath(String cp) {
		setPath(cp);
	}

	/**
	 * Constructs a new ClassPath instance initialized with user&rsquo;s
	 * classpath that is specified.
	 * 
	 * @param cp
	 *            The initial user&rsquo;s classpath.
	 */
	public ClassPath(ClassPath cp) {
		setPath(cp);
	}

	/**
	 * Splits the given classpath at the path separator.
	 * 
	 * @param path
	 *            The classpath to split.
	 * @return The single paths.
	 */
	public static String[] getPaths(String path) {
		// StringTokenizer drops empty entries, so "a::b" on Unix (separator ':') gives two paths,
		// and an empty path gives an empty array.
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		int tSize = st.countTokens();
		String[] result = new String[tSize];
		for (int i = 0; i < tSize; i++)
			result[i] = st.nextToken();
		return result;
	}

	/**
	 * Returns the paths as massive.
	 * 
	 * @return The massive of paths the ClassPath object specifies.
	 */
	public String[] getPaths() {
		// The split is cached lazily and every setter resets it to null. Callers receive the
		// cached array itself, so changes they make to it show in later calls.
		if (paths == null)
			paths = getPaths(path);
		return paths;
	}

	/**
	 * Returns the path the ClassPath object encapsulates.
	 * 
	 * @return The user&rsquo;s classpath.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the path between quatation marks. This is done in case the path
	 * contains space character.
	 * 
	 * @return The path between quatation marks if it contains space
	 *         character. Otherwise the path is returned as is.
	 */
	public String getQuotedPath() {
		// Quotes are added only when a space is present; other paths are returned unchanged.
		if (hasSpace())
			return new StringBuffer(String.valueOf('"')).append(getPath())
					.append('"').toString();
		return getPath();
	}

	/**
	 * Sets the classpath the ClassPath object must define.
	 * 
	 * @param cp
	 *            The user&rsquo;s classpath. Surrounding quatation marks are
	 *            deleted if they exist. e.g. "some\path\" ==> some\path\
	 */
	public void setPath(String cp) {
		// Null becomes the empty string, so path is never null; length(), equals() and add() rely
		// on that.
		if (cp == null)
			path = "";
		else
			path = removeQuatations(cp);
		paths = null;
	}

	/**
	 * Sets the classpath the ClassPath object must define.
	 * 
	 * @param cp
	 *            The user&rsquo;s classpath.
	 */
	public void setPath(ClassPath cp) {
		// The other path is copied as stored, since its quotes were removed when it was set.
		if (cp == null)
			path = "";
		else
			path = cp.getPath();
		paths = null;
	}

	/**
	 * Adds the given classpath specified by the <code>String</code> argument to
	 * the previous path. The two paths are separated with the path separator.
	 * 
	 * @see #setPath
	 * @param cp
	 *            user&rsquo;s classpath.
	 */
	public void addPath(String cp) {
		setPath(add(cp));
	}

	/**
	 * Adds the given classpath specified by the <code>ClassPath</code> argument
	 * to the previous path. The two paths are separated with the path
	 * separator.
	 * 
	 * @see #setPath
	 * @param cp
	 *            user&rsquo;s classpath.
	 */
	public void addPath(ClassPath cp) {
		setPath(add(cp));
	}

	/**
	 * Returns the length of the path ClassPath object specifies.
	 * 
	 * @return The length of the path.
	 */
	public int length() {
		return path.length();
	}

	/**
	 * Checks whether or not the path contains space character.
	 * 
	 * @return <B>true</B> if the path contains space character, otherwise
	 *         <B>false</b> .
	 */
	public boolean hasSpace() {
		return hasSpace(path);
	}

	/**
	 * Creates a new ClassPath object as join of the classpath the ClassPath
	 * object encapsulates and the specified classpath.
	 * 
	 * @param cp
	 *            User&rsquo;s classpath.
	 * @return The obtained join of the two paths. e.g. dir1:dir2
	 */
	public ClassPath add(String cp) {
		return add(new ClassPath(cp));
	}

	/**
	 * Creates a new ClassPath object as join of the classpath the ClassPath
	 * object encapsulates and the specified classpath.
	 * 
	 * @param cp
	 *            User&rsquo;s classpath
	 * @return The obtained join of the two paths. e.g. dir1:dir2
	 */
	public ClassPath add(ClassPath cp) {
		// When either side is empty no new object is made. This object or the argument itself is
		// returned, so the result may be shared with the caller.
		if (cp == null)
			return this;
		String c_path = cp.getPath();
		if (c_path.length() == 0)
			return this;
		if (path.length() == 0)
			return cp;
		// Example on Unix: "dir1" joined with "dir2" gives "dir1:dir2". The argument's path is
		// used as it is stored.
		return new ClassPath(new StringBuffer(String.valueOf(path)).append(
				dirSeparator).append(c_path).toString());
	}

	/**
	 * Returns the absolute path provided by a file name.
	 * 
	 * @return The absolute path of the parent directory.
	 */
	public static String getAbsolutePath(String fileName) {
		// Resolves against the working directory, then drops the last name: "lib/a.jar" run from
		// /opt gives "/opt/lib". The result is null when the absolute path has no parent.
		fileName = new File(fileName).getAbsolutePath();
		fileName = new File(fileName).getParent();
		return fileName;
	}

	/**
	 * Indicates whether some other object is <EM>equal to</EM> this ClassPath
	 * object.
	 * 
	 * @param object
	 *            The reference object with which to compare.
	 * @return <B>true</B> if this <B>ClassPath</B> is the same as the object
	 *         argument; <B>false</B> otherwise.
	 */
	public boolean equals(Object object) {
		if (object instanceof ClassPath) {
			String p = ((ClassPath) object).getPath();
			// Comparison is on the exact path text, so the same entries in another order are not
			// equal.
			return (path.equals(p));
		} else
			return false;
	}

	/**
	 * Returns a hash code value for this ClassPath object.
	 * 
	 * @return The hash code of the path.
	 */
	public int hashCode() {
		return path.hashCode();
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return A clone of this instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the cached paths array until either side sets a new path.
		return super.clone();
	}

	/**
	 * Returns a String object representing this ClassPath's value.
	 * 
	 * @return The built-in string representation of the ClassPath object. e.g.
	 *         direcotory1:directory2
	 */
	public String toString() {
		return path;
	}

	private static boolean hasQuatations(String s) {
		if (s.startsWith("\"") && s.endsWith("\""))
			return true;
		return false;
	}

	private static boolean hasSpace(String s) {
		if (s.indexOf(' ') != -1)
			return true;
		return false;
	}

	private static String removeQuatations(String s) {
		int lastIndex = s.length() - 1;
		// Strips only one pair of enclosing quotes, and only when the string has at least two
		// chars, so a lone quote stays as it is. Example: "\"a b\"" becomes "a b".
		if (lastIndex >= 1 && s.charAt(0) == '"' && s.charAt(lastIndex) == '"')
			s = s.substring(1, lastIndex);
		return s;
	}
}

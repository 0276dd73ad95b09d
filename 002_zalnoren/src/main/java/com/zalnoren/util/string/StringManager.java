package com.zalnoren.util.string;

import com.zalnoren.util.io.FileManager;

import java.util.StringTokenizer;

/**
 * Checks if a given name is in the list of not permited directory and file
 * names. Checks if the given String is an valid identification of any kind.
 */
public class StringManager {
	/**
	 * Chosen once, at class load, from FileManager.isUnixOS(). Both sets contain '/' and '\\', so
	 * a name holding a path separator is rejected by every check that uses this array.
	 */
	private static char[] WRONG_CHARS = (FileManager.isUnixOS())
			? new char[] { '\\', '/', ':', '\0' }
			: new char[] { '"', '*', '/', ':', '<', '>', '?', '\\', '|' };

	/**
	 * Reserved device names that are not allowed as resource names on
	 * Windows systems. Empty on Unix systems.
	 */
	public static final String[] INVALID_RESOURCE_NAMES = (FileManager.isUnixOS())
			? new String[0]
			: new String[] { "aux", "clock$", "com1", "com2", "com3", "com4",
					"com5", "com6", "com7", "com8", "com9", "con", "lpt1",
					"lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8",
					"lpt9", "nul", "prn", };

	/**
	 * Key words of Java.
	 */
	private static final String[] FORBIDDEN_WORDS = { "new", "private",
			"protected", "public", "class", "interface", "package", "import",
			"extends", "implements", "this", "super", "null", "true", "false",
			"final", "static", "int", "boolean", "float", "double", "char",
			"long", "short", "byte", "if", "else", "while", "do", "for",
			"instanceof", "switch", "default", "case", "try", "catch",
			"finally", "transient", "return", "void", "throw", "throws",
			"abstract", "break", "continue", "goto", "synchronized",
			"native", "volatile", "const", "assert", "strictfp", "enum" };

	/**
	 * Checks whether the given String contains resource name that will be
	 * illegal for the systems.
	 *
	 * @param pathName
	 *            The given String - path of a resource to check.
	 * @return <code>true</code> if the given String contains one
	 *         of the <tt>illegal</tt> names in the directory structurem,
	 *         otherwise <code>false</code>.
	 */
	public static boolean containsArticles(final String pathName) {
		if (!FileManager.isUnixOS()) {
			//searching in path for a '.' indicating the articles.
			int dot = pathName.indexOf('.');
			//obtain only the first part of the path.
			String path = dot == -1
					? pathName : pathName.substring(0, dot);
			for (int i = 0; i < INVALID_RESOURCE_NAMES.length; i++) {
				// Case-insensitive match against the reserved names, using only the part before the
				// first dot: "con.txt" and "CON" both match.
				if (path.equalsIgnoreCase(INVALID_RESOURCE_NAMES[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether the given String can be used as a file name.
	 *
	 * @param pathName
	 *            The given String - path of a file to check.
	 * @return <code>true</code> if the given String doesn't contain chars
	 *         that gives illegal /wrong results on the current OS,
	 *         otherwise - <code>false</code>.
	 */
	public static boolean isValidPath(final String pathName) {
		if (containsArticles(pathName)) {
			return false;
		}
		for (int i = 0; i < WRONG_CHARS.length; i++) {
			if (pathName.indexOf(WRONG_CHARS[i]) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks for a correctness of the identifier by
	 * searching in forbiden words.
	 *
	 * @param name
	 *            The given String - the identifier to be checked.
	 * @see #FORBIDDEN_WORDS
	 * @return <code>true</code> if the string is correct, otherwise the output
	 *         is <code>false</code>.
	 */
	public static boolean isCorrectIdentifier(final String name) {
		boolean returnFlag = true;
		boolean flag = false;

		if (name.length() <= 0) {
			return false;
		}

		for (int i = 1; i < name.length(); i++) {
			if (!(Character.isJavaIdentifierPart(name.charAt(i)))) {
				flag = true;
				break;
			}
		}

		if ((!(Character.isJavaIdentifierStart(name.charAt(0)))) || flag) {
			returnFlag = false;
		}

		// The keyword check runs even after a char test failed; both must pass. An empty name
		// fails before either check.
		for (int i = 0; i < FORBIDDEN_WORDS.length; i++) {
			if (FORBIDDEN_WORDS[i].equals(name)) {
				return false;
			}
		}

		return returnFlag;
	}

	/**
	 * Returns an array with all words forbiden to be used for java
	 * identifications.
	 *
	 * @see #FORBIDDEN_WORDS
	 * @return An array containig all reserved and unused java words.
	 */
	public static String[] getReservedWords() {
		// Returns the internal array itself, so changes made by a caller affect every later check.
		return FORBIDDEN_WORDS;
	}

	/**
	 * Checks the number of occurrences of a char in some string.
	 * @param s
	 *            The given String - a string containing some chars.
	 * @param c
	 *            The char that is counted.
	 * @return count The occurrences of the char in the string.
	 */
	public static int numberOfRepetitions(final String s, final char c) {
		int counts = 0;
		String check = s;
		int len = check.length();
		int firstInd;
		// Counts by cutting the string after each hit. Example: "a.b.c" with '.' gives 2.
		while ((firstInd = check.indexOf(c)) != -1) {
			counts++;
			check = check.substring(firstInd + 1);
			if (firstInd == len) {
				break;
			}
		}
		return counts;
	}

	/**
	 * Finds out if the given package name is valid.
	 *
	 * @param packageName
	 *            The given String - the packagename to be checked.
	 * @return <code>true</code> if the <tt>packageName</tt> is properly written,
	 *         otherwise the output is <code>false</code>.
	 */
	public static boolean isCorrectPackage(final String packageName) {
		boolean correct = true;
		StringTokenizer dotTokenizer = new StringTokenizer(packageName, ".");
		int tokensChecked = 0;

		while (correct && dotTokenizer.hasMoreTokens()) {
			String token = dotTokenizer.nextToken();
			// Tokens are trimmed first, so "a. b" passes.
			correct = isCorrectIdentifier(token.trim());
			tokensChecked++;
		}
		// StringTokenizer drops empty segments, so comparing the token count with the dot count
		// rejects "a..b", ".a" and "a.". For "a..b", 2 tokens are found against 3 expected; an
		// empty name gives 0 against 1 and fails.
		correct = correct
				&& (tokensChecked == (numberOfRepetitions(packageName, '.') + 1));
		return correct;
	}

	/**
	 * Checks for a valid name without some sign delimiters.
	 * Example: a..f is not correct.
	 *
	 * @param name
	 *            The given String to be checked.
	 * @param sign
	 *            The delimiter for checking.
	 * @return <code>true</code> if the name is valid, otherwise <code>false</code>.
	 */
	public static boolean isCorrectNameWithSeparator(final String name,
			final String sign) {
		boolean flag = true;
		boolean signs = false;
		StringTokenizer st = null;

		// An empty name counts as valid. Otherwise adjacent separators fail first, then each
		// segment must be a correct identifier.
		if (!name.equals("")) {
			// Check for only signs!
			signs = onlySigns(name, sign);
			if (signs) {
				return false;
			}

			st = new StringTokenizer(name, sign);
			if (st != null) {
				String line = "";
				while (st.hasMoreTokens()) {
					line = st.nextToken();

					if (!line.equals("")) {
						if (flag) {
							flag = isCorrectIdentifier(line);
						} else {
							return flag;
						}
					} else {
						flag = false;
					}
				}

				return flag;
			}
		}

		return flag;
	}

	/**
	 * Checks if the string contains two delimiters following each other.
	 *
	 * @param name
	 *            The given string
	 * @param sign
	 *            The delimeter to be searched.
	 * @return <code>true</code> if two delimiters follow each other,
	 *         otherwise <code>false</code> .
	 */
	private static boolean onlySigns(final String name, final String sign) {
		int ind = name.indexOf(sign);
		int newInd = name.indexOf(sign, ind + 1);
		boolean signs = false;

		while ((newInd != -1) && !signs) {
			if (!signs) {
				// Adjacency is judged by ind + 1, which assumes a one-char sign. Example: "a..f"
				// with "." returns true. A single leading or trailing sign is not caught here.
				if ((ind + 1) == newInd || ind == -1) {
					signs = true;
				} else {
					ind = newInd;
					newInd = name.indexOf(sign, ind + 1);
				}
			} else {
				signs = true;
			}
		}

		return signs;
	}

	/**
	 * Checks for a valid version.
	 * @param version
	 *            The given String to be checked.
	 * @return <code>true</code> if the version is valid, otherwise
	 *         <code>false</code>.
	 */
	public static boolean isCorrectVersion(final String version) {
		boolean flag = true;
		boolean signs = false;
		StringTokenizer st = null;

		// An empty version counts as valid. Each dot-separated part must parse as an int: "1.0.2"
		// passes, "1.0.a" and "1..2" fail, and "1." passes because the tokenizer drops the empty
		// tail.
		if (!version.equals("")) {
			// Check for only signs!
			signs = onlySigns(version, ".");
			if (signs) {
				return false;
			}

			st = new StringTokenizer(version, ".");

			if (st != null) {
				String line = "";

				while (st.hasMoreTokens()) {
					line = st.nextToken();

					if (!line.equals("")) {
						if (flag) {
							flag = isInteger(line);
						} else {
							return flag;
						}
					} else {
						flag = true;
					}
				}

				return flag;
			}
		}

		return flag;
	}

	/**
	 * Tries to convert a string to integer, if possible.
	 *
	 * @param str
	 *            The string.
	 * @return <code>true</code> if the convertion is OK, otherwise
	 *         <code>false</code>.
	 */
	private static boolean isInteger(final String str) {
		boolean returnFlag = true;

		// Any failure to parse, including values outside the int range, reports false.
		try {
			new Integer(str).intValue();
		} catch (Exception e) {
			returnFlag = false;
		}

		return returnFlag;
	}

	/**
	 * Checks if a filename or its extension contains illegal characters.
	 *
	 * @param fileName
	 *            The name of the file.
	 * @param fileExt
	 *            The extension of the file.
	 * @return <code>true</code> if filename is OK, otherwise <code>false</code>.
	 */
	public static boolean isCorrectFileName(final String fileName,
			final String fileExt) {
		// Only the character rules apply here; reserved device names are not checked.
		for (int i = 0; i < WRONG_CHARS.length; i++) {
			if ((fileName.indexOf(WRONG_CHARS[i]) != -1)
					|| (fileExt.indexOf(WRONG_CHARS[i]) != -1)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requests all illegal characters for file names.
	 *
	 * @return A character array containing all illegal chars.
	 */
	public static char[] getIllegalCharacters() {
		// Returns the internal array itself, so changes made by a caller affect every later check.
		return WRONG_CHARS;
	}

	/**
	 * Checks if the name of the java class is correct or not.
	 *
	 * @param name
	 *            The name of the class
	 * @return true if correct false otherwise.
	 */
	public static boolean isCorrectJavaClassName(final String name) {
		if (name == null) {
			return true;
		}

		StringTokenizer token = new StringTokenizer(name, ".");
		while (token.hasMoreTokens()) {
			String next = token.nextToken();
			for (int i = 0; i < FORBIDDEN_WORDS.length; i++) {
				// Keywords are matched exactly, as in isCorrectIdentifier. Segment chars are
				// checked against the file-name rules and as Java identifiers. A null name
				// counts as correct.
				if (next.equals(FORBIDDEN_WORDS[i])) {
					return false;
				}
			}
			if (!isValidPath(next) || !isCorrectIdentifier(next)) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Prints the result of a sample package name check.
	 * @param args
	 *            command line parameters
	 */
	public static void main(String[] args) {
		// Prints false, because the run of dots leaves empty segments.
		System.out.println(StringManager
				.isCorrectPackage("a.s.a.....sdfsg efg 145 657 246246ss"));
	}
}

package com.zalnoren.gui.iotextarea.tree;

import com.zalnoren.gui.resource.GuiResourceManager;
import com.zalnoren.pgui.tree.TreeNode;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CMDLineParser class
 */
public class CMDLineParser {
	/**
	 * String that is used to get the text source files from the properties
	 */
	protected static final String SOURCE_FILES_KEY = "SOURCE_FILES";

	/**
	 * String that is used as the text which is displayed for the source files
	 */
	protected static final String SOURCE_FILES_TEXT = "source files";

	/**
	 * The classpath option text
	 */
	protected static final String CLASSPATH_TEXT = "-classpath";

	/**
	 * Used as a delimiter between elements in different OS
	 */
	protected static final String SEMICOLON_DELIM = File.pathSeparator;

	/**
	 * Used as a delimiter between options and values
	 */
	protected static final String DASH_DELIM = "-";

	/**
	 * The strings, which are identifying a line as error line
	 */
	protected static final String [] ERROR_TEXT = new String [] {"Error:", "error:"};

	/**
	 * Returns the compiler name from a specified command line
	 *
	 * @return String
	 * @param String cmdLine
	 */
	public static String getCompilerFromCmdLine(String cmdLine) {
		// Returns the text up to the first space, extended past further spaces while it holds an
		// odd number of quotes, so a quoted compiler path stays whole. Example: "\"C:\Program
		// Files\javac\" -g a.java" gives "\"C:\Program Files\javac\"". With no space, or no space
		// that balances the quotes, the whole line is returned.
		int nextSpaceIndex = cmdLine.indexOf(" ");

		if (nextSpaceIndex < 0)
			return cmdLine;

		String res = cmdLine.substring(0, nextSpaceIndex);

		while ((countSubstring(res, "\"") % 2) != 0) {
			nextSpaceIndex = cmdLine.indexOf(" ", nextSpaceIndex + 1);
			if (nextSpaceIndex < 0)
				return cmdLine;
			res = cmdLine.substring(0, nextSpaceIndex);
		}

		return res;
	}

	/**
	 * Parses a command line and fills in the tree according the tree model
	 *
	 * @param String cmdLine - A command line for parsing
	 * @param OutputParserImpl model - An output parser model
	 * @param TreeNode parent - The node, to which the parsed command line is added
	 */
	public static void parseCmdLine(String cmdLine, OutputParserImpl model, TreeNode parent) {
		cmdLine = cmdLine.trim();

		if (parent == null) {
			parent = model.getTheTree().getRoot();
		}

		if (parent == null) return;

		StringBuffer strB = new StringBuffer(10000);
		// Dashes come back as tokens and are appended again, so each segment keeps its exact text.
		// A segment ends only at a piece ending in a space outside quotes, so "-g a-b " stays one
		// segment.
		StringTokenizer headerTokens = new StringTokenizer(cmdLine, DASH_DELIM, true);

		while (headerTokens.hasMoreTokens()) {
			// Find the root
			String root = headerTokens.nextToken(DASH_DELIM);
			strB.append(root);
			// Tracks whether the segment so far has an open quote, so that " -" inside a quoted
			// value does not split it.
			boolean insideQuotes = (countSubstring(root, "\"") % 2) != 0;

			while (headerTokens.hasMoreTokens() && (!root.endsWith(" ") || insideQuotes)) {
				root = headerTokens.nextToken(DASH_DELIM);

				if ((countSubstring(root, "\"") % 2) != 0) {
					insideQuotes = !insideQuotes;
				}

				strB.append(root);
			}

			root = strB.toString();
			strB.setLength(0);
			// Segments that are blank or hold only a quote add no node.
			if (root.trim().equals("") || root.trim().equals("\"")) {
				continue;
			}

			// The last segment holds the source files, possibly led by an option and its value.
			if (!headerTokens.hasMoreTokens()) { // Set the last part as source files
				if (root.startsWith("\"")) {
					root = root.substring(1).trim();
				}

				// Check whether we have a source root line
				boolean srcLine = root.indexOf(" ") >= 0;

				// If we have then find the option
				if (srcLine) {
					// This is an option line only if its first word is not a ".java" file.
					srcLine = root.substring(0, root.indexOf(" ")).trim().indexOf(".java") < 0;
				}

				if (srcLine) {
					// If -Xstd-platform: G:\jw20acx\lib\jdk\rt.jar

					// Try to find an option
					int index;

					// Found option
					TreeNode optionNode;
					if ((index = root.indexOf(": ")) > 0) {
						// Moves past the colon so the option name keeps it and the value starts at
						// the space.
						index++;
						optionNode = model.addNode(root.substring(0, index), parent);
						root = root.substring(index);
					} else {
						optionNode = model.addNode(root.substring(0, root.indexOf(" ")), parent);
					}

					// If there is a quoted value then add it
					if (root.indexOf("\"") >= 0) {
						int start = root.indexOf("\"");
						int end = root.indexOf("\"", start + 1);
						// With no closing quote the value runs to the next space, or stops one
						// character short of the end.
						if (end < 0) {
							end = root.indexOf(" ", start + 1);
							if (end < 0) {
								end = root.length() - 1;
							}
						}

						parseOption(root.substring(start, end), model, optionNode);

						root = root.substring(0, start) + root.substring(end + 1);
					}

				}

				// Add a source files node
				TreeNode filesNode = model.addNode(GuiResourceManager.getResourceString(SOURCE_FILES_KEY, SOURCE_FILES_TEXT), parent);

				// Parse the source files
				if (srcLine) {
					// Drops the text before the first space. The rest is split into file entries.
					parseTarget(root.substring(root.indexOf(" ")), model, filesNode);
				} else {
					parseTarget(root, model, filesNode);
				}
			} else // Option with values -- add it with its values as children
			if (root.indexOf(" ") >= 0) {
				// The text before the first space is the option name. The rest is split into its
				// values.
				TreeNode optionNode = model.addNode(root.substring(0, root.indexOf(" ")), parent);
				parseOption(root.substring(root.indexOf(" ")), model, optionNode);
			} else { // Simple option found -- just add it as leaf
				model.addNode(root.trim(), parent);
			}
		}
	}

	/**
	 * Parses an option and add it as a parse model nodes
	 *
	 * @param String txt - The text to be parsed
	 * @param OutputParserImpl model - The model which is used for parsing
	 * @param TreeNode parent - The parent node to which the source files elements are added
	 */
	public static void parseOption(String txt, OutputParserImpl model, TreeNode parent) {
		// One surrounding quote is stripped from each end. Values are split on File.pathSeparator,
		// and empty pieces between separators add no node.
		txt = txt.trim();

		if (txt.startsWith("\""))
			txt = txt.substring(1);
		if (txt.endsWith("\""))
			txt = txt.substring(0, txt.length() - 1);

		StringTokenizer option = new StringTokenizer(txt, SEMICOLON_DELIM, false);

		while (option.hasMoreElements()) {
			model.addNode(option.nextToken(), parent);
		}
	}

	/**
	 * Adds to a specified node all the source elements from a specified text
	 *
	 * @param String txt - A text of the source files parameter of the command line
	 * @param OutputParserImpl model - The model which is used
	 * @param TreeNode parent - The parent node to which the source files elements are added
	 */
	public static void parseTarget(String txt, OutputParserImpl model, TreeNode parent) {
		StringTokenizer option = new StringTokenizer(txt, " ", true);
		String [] tokens = null;
		Vector tokensV = new Vector(100);

		while (option.hasMoreElements()) {
			String curToken = option.nextToken();
			// Pieces, including the space tokens, are joined until one holds ".java", so a path
			// with spaces stays one entry. Example: "\"My Dir/b.java\"" gives "My Dir/b.java".
			// Trailing text without ".java" becomes the last entry.
			while (option.hasMoreElements() && (curToken.indexOf(".java") < 0)) {
				curToken += option.nextToken();
			}

			curToken = curToken.trim();

			if (curToken.startsWith("\"")) {
				curToken = curToken.substring(1);
			}

			if (curToken.endsWith("\"")) {
				curToken = curToken.substring(0, curToken.length() - 1);
			}

			tokensV.addElement(curToken);
		}//while

		tokens = new String[tokensV.size()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = (String) tokensV.elementAt(i);
		}

		model.addNodes(tokens, parent);
	}

	/**
	 * Checks whether the specified line suits a command line criteria
	 *
	 * @return boolean
	 * @param String value
	 */
	public static boolean isCommandLine(String value) {
		// True only if the line holds ".java" or "@", is no warning or error line, does not start
		// with "[", and does not end with "]" or ")".
		return !((value.indexOf(".java") < 0) && (value.indexOf("@") < 0)
			|| (OutputTreeRenderer.isMsgWarning(value)
			|| isErrorLine(value)
			|| value.trim().startsWith("["))
			|| value.trim().endsWith("]")
			|| value.trim().endsWith(")"));
	}

	/**
	 * Checks whether the specified line contains an error text
	 *
	 * @return boolean
	 * @param String value - The line which is tested
	 */
	public static boolean isErrorLine(String value) {
		if (value == null)
			return false;

		// Matching is case-sensitive and finds the text anywhere in the line. A null line is not
		// an error line.
		for (int i = 0; i < ERROR_TEXT.length; i++) {
			if (value.indexOf(ERROR_TEXT[i]) >= 0)
				return true;
		}

		return false;
	}

	/**
	 * Returns how many subStr are contained in mainStr
	 *
	 * @return int
	 * @param String mainStr
	 * @param String subStr
	 */
	public static int countSubstring(String mainStr, String subStr) {
		int pos = -1, result = 0;

		if ((pos = mainStr.indexOf(subStr)) < 0)
			return 0;

		while (pos >= 0) {
			// The search resumes one character after each hit, so overlapping hits count: "aa" in
			// "aaa" gives 2.
			pos = mainStr.indexOf(subStr, pos + 1);
			result++;
		}

		return result;
	}
} // end of CMDLineParser

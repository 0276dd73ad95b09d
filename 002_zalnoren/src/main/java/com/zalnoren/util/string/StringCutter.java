package com.zalnoren.util.string;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The string tokenizer class allows an application to break a string into
 * tokens. The string tokenizer methods do not distinguish among identifiers,
 * numbers, and quoted strings.
 * <p>
 * A string tokenizer object internally maintains a current position within the
 * string to be tokenized. Some operations advance this current position past the
 * characters processed.
 * <p>
 * A token is returned by taking a substring of the string that was used to
 * create the <code>StringCutter</code> object.
 */
public class StringCutter implements Enumeration {

    /**
     * Index of the next unread char; it only moves forward.
     */
    protected int currentPosition = 0;

    /**
     * The position to handled.
     */
    protected int maxPosition;

    protected String str;

    /**
     * The string contains delimiters.
     */
    protected String delimiters;

    protected boolean retTokens;

    /**
     * Returns a new <code>StringCutter </code> with the string to be
     * tokenized, and the delimiters. If returnTokens if true there the delimiters
     * are returned as tokens.
     * @param str
     *            The string to tokenize.
     * @param delim
     *            The delimiters passed as string
     */
    public StringCutter(String str, String delim, boolean returnTokens) {
        this.str = str;
        // The length is fixed at construction, and str must not be null.
        maxPosition = str.length();
        delimiters = delim;
        retTokens = returnTokens;
    }

    /**
     * Constructs a string tokenizer for the specified string. with the string
     * to be tokenized, and the delimiters. And no delimiters are returned as
     * tokens.
     * @param str
     *            The string to tokenize.
     * @param delim
     *            The delimiters passed as string
     */
    public StringCutter(String str, String delim) {
        this(str, delim, false);
    }

    /**
     * Constructs a string tokenizer for the specified string with string to be
     * tokenized and simple white spaces (space, tab, newline, \r \f) as
     * delimiters.
     * @param str
     *            The string to tokenize.
     */
    public StringCutter(String str) {
        this(str, " \t\n\r\f", false);
    }

    /**
     * Skips the delimiters starting from the current position, unless
     * delimiters are returned as tokens.
     * @see StringCutter#currentPosition
     */
    protected void skipDelimiters() {
        // When delimiters are returned as tokens nothing is skipped, so they reach nextToken() and
        // come back as tokens.
        while (!retTokens && (currentPosition < maxPosition)
                       && (delimiters.indexOf(str.charAt(currentPosition)) >= 0))
            currentPosition++;
    }

    /**
     * Tests if more tokens are available in the string to be tokenized.
     * @return true if more tokens are available, otherwise false
     */
    public boolean hasMoreTokens() {
        skipDelimiters();// delete the ignored delimiters from the string

        if (currentPosition < maxPosition)
            return true;
        else
            return false;
    }

    /**
     * Returns the next token from the string to be tokenized No parameters are
     * passed.
     * @return String token
     */
    public String nextToken() {
        skipDelimiters();// delete the ignored delimiters from the string

        if (currentPosition >= maxPosition)
            throw new NoSuchElementException();

        int start = currentPosition;// mark the start position (of token begin)

        while ((currentPosition < maxPosition)
                       && (delimiters.indexOf(str.charAt(currentPosition)) < 0))
            currentPosition++;
        // A delimiter on its own is returned as a token.
        if (retTokens && (start == currentPosition)
                && (delimiters.indexOf(str.charAt(currentPosition)) >= 0))
            currentPosition++;
        return str.substring(start, currentPosition);
    }

    /**
     * Replaces the delimiters with the given ones and returns the next token.
     * @param delim
     *            the new delimiter characters
     */
    public String nextToken(String delim) {
        // The new delimiters stay in effect for all later calls, including countTokens().
        delimiters = delim;
        return nextToken();
    }

    /**
     * Returns the number of tokens in the string to be tokenized
     * @return an integer depending of the current position and nuber of the
     *         delimiters
     */
    public int countTokens() {
        // Repeats the scan of nextToken() on a local position, so counting does not consume
        // tokens. Both loops must change together, or the count will differ from what nextToken()
        // returns.
        int count = 0;
        int currpos = currentPosition;
        while (currpos < maxPosition) {
            while ((!retTokens) && (currpos < maxPosition)
                           && (delimiters.indexOf(str.charAt(currpos)) >= 0))
                currpos++;

            if (currpos >= maxPosition)
                break;
            int start = currpos;
            while ((currpos < maxPosition)
                           && (delimiters.indexOf(str.charAt(currpos)) < 0))
                currpos++;
            if (retTokens && (start == currpos)
                    && (delimiters.indexOf(str.charAt(currpos)) >= 0))
                currpos++;
            count++;
        }
        return count;
    }

    /**
     * Returns all unhandled yet yet tokens. This is very efficient method if the
     * tokenizer is used to strip the beginning of a string only, but the
     * remaining part of the string should be also analised. In such cases it is
     * very easy to do the stripping with help of this class, and after that to
     * use the string. Using the functions of the tokenizer it will be required
     * to create a new StringTokenizer starting from the very beginning of the
     * remained part of the string to be used e.g for analasis.
     * 
     * @return The remained part of the string to be tokenized.
     */
    public String remainingTokens() {
        // Skips leading delimiters, returns the rest verbatim with any inner or trailing
        // delimiters, and leaves the cutter exhausted. Throws when nothing but delimiters remains.
        skipDelimiters();
        if (currentPosition >= maxPosition)
            throw new NoSuchElementException();
        String rest = str.substring(currentPosition);
        currentPosition = maxPosition;
        return rest;
    }

    /**
     * Returns tru if there are elements to be handled by the tokenizer.
     * 
     * @see StringCutter#hasMoreTokens()
     */
    public boolean hasMoreElements() {
        // Same as hasMoreTokens(), so it also skips delimiters.
        return hasMoreTokens();
    }

    /**
     * Returns the next element to be handled by the tokenizer.
     * 
     * @see StringCutter#nextToken
     */
    public Object nextElement() {
        return nextToken();
    }

    /**
     * Testing the class methods.
     * 
     * @param args
     *            command line parameters
     */
    public static void main(String args[]) {
        // Prints 'HTTP/1.0', '200' and 'NOT FOUND '. The double space is skipped, but
        // remainingTokens() keeps the trailing space.
        StringCutter sc = new StringCutter(" HTTP/1.0  200 NOT FOUND ", " ");
        System.out.println("'" + sc.nextToken() + "'");
        System.out.println("'" + sc.nextToken() + "'");
        System.out.println("'" + sc.remainingTokens() + "'");
    }
}

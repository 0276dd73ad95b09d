package com.zalnoren.gui.browser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * The tokenizer of the HTML reader: splits the text into words and tags. A tag token is the
 * text between '<' and '>'; comments are skipped. In preformatted mode white space is kept
 * inside the words and every line end is a word "\n" of its own; in plain text mode no tags are
 * recognized either. Every character read is also appended to the cache cell, if one is given.
 */
final class Lex {

  /** Token types returned by getNextToken. */
  static final int END = -1;
  static final int WORD = 2;
  static final int TAG = 3;

  /** The Latin-1 entity names, for the characters 160 to 255 in order. */
  private static final String LATIN1_NAMES =
    "nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
    + "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 "
    + "iquest Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml "
    + "Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash "
    + "Ugrave Uacute Ucirc Uuml Yacute THORN szlig agrave aacute acirc atilde auml aring aelig "
    + "ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc "
    + "otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml";

  /** Entity names to their characters. */
  private static final Hashtable entities = new Hashtable();

  static {
    String names[] = LATIN1_NAMES.split(" ");
    for (int i = 0; i < names.length; i++)
      entities.put(names[i], Character.valueOf((char) (160 + i)));
    entities.put("amp", Character.valueOf('&'));
    entities.put("lt", Character.valueOf('<'));
    entities.put("gt", Character.valueOf('>'));
    entities.put("quot", Character.valueOf('"'));
    entities.put("apos", Character.valueOf('\''));
  }

  private Reader reader;
  private LexCacheCell cacheCell;
  private int readCount;

  /** A character read ahead and not yet used, or -2. */
  private int nextChar = -2;

  private String token;
  private boolean tokenBreakable;
  private boolean tokenSpaceable;

  private boolean preformatted;
  private boolean plainText;
  private boolean isochars = true;

  /** Set when PRE starts, so that a line end right after it is dropped. */
  private boolean skipNewline;

  /** The column in a preformatted line, for the tab stops. */
  private int column;

  /**
   * Starts reading a new text; the reader read before is closed.
   *
   * @param r the text
   * @param cell the cache cell the text is copied to, or null
   * @param encoding the encoding the reader decodes
   */
  synchronized void setReader(Reader r, LexCacheCell cell, String encoding) throws IOException {
    Reader old = reader;
    reader = r;
    cacheCell = cell;
    readCount = 0;
    nextChar = -2;
    column = 0;
    skipNewline = false;
    if (old != null && old != r)
      old.close();
  }

  /**
   * Closes the reader; getNextToken returns END from then on.
   */
  synchronized void killReader() {
    try {
      if (reader != null)
        reader.close();
    } catch (IOException e) {
    }
    reader = null;
  }

  /**
   * @return the count of characters read from the reader
   */
  int getReadCount() {
    return readCount;
  }

  private int read() throws IOException {
    if (nextChar != -2) {
      int c = nextChar;
      nextChar = -2;
      return c;
    }
    int c = reader.read();
    if (c >= 0) {
      readCount++;
      if (cacheCell != null)
        cacheCell.appendChar(c);
    } else if (cacheCell != null) {
      cacheCell.endCaching();
      cacheCell = null;
    }
    return c;
  }

  private int peek() throws IOException {
    if (nextChar == -2)
      nextChar = read();
    return nextChar;
  }

  /**
   * Reads the next token.
   *
   * @return WORD, TAG, or END at the end of the text
   */
  synchronized int getNextToken() {
    if (reader == null)
      return END;
    try {
      boolean space = false;
      while (true) {
        int c = read();
        if (c < 0) {
          return END;
        }
        if (c == '<' && !plainText) {
          int n = peek();
          if (n == '!') {
            read();
            if (peek() != '-')
              return tag(space, "!");
            read();
            if (peek() != '-')
              return tag(space, "!-");
            read();
            skipComment();
            continue;
          }
          if (n == '/' || n == '?' || Character.isLetter((char) n))
            return tag(space, "");
        }
        if (preformatted) {
          if (c == '\r' || c == '\n') {
            if (c == '\r' && peek() == '\n')
              read();
            column = 0;
            if (skipNewline) {
              skipNewline = false;
              continue;
            }
            return word("\n", false);
          }
          skipNewline = false;
          return preWord(c);
        }
        if (Character.isWhitespace((char) c)) {
          space = true;
          continue;
        }
        StringBuffer b = new StringBuffer();
        b.append((char) c);
        while ((c = peek()) >= 0 && !Character.isWhitespace((char) c) && !isTagStart(c))
          b.append((char) read());
        return word(b.toString(), space);
      }
    } catch (IOException e) {
      return END;
    }
  }

  /** Reads the rest of a preformatted line up to a line end or a tag, expanding tabs. */
  private int preWord(int c) throws IOException {
    StringBuffer b = new StringBuffer();
    while (true) {
      if (c == '\t') {
        do {
          b.append(' ');
          column++;
        } while (column % 8 != 0);
      } else {
        b.append((char) c);
        column++;
      }
      c = peek();
      if (c < 0 || c == '\n' || c == '\r' || isTagStart(c))
        break;
      read();
    }
    return word(b.toString(), false);
  }

  /** Tells whether a '<' that is the next character starts a tag; it has not been read yet. */
  private boolean isTagStart(int c) {
    // "a<b" splits the word before the tag; "a < b" keeps '<' as text
    return c == '<' && !plainText;
  }

  private int word(String s, boolean space) {
    token = (isochars && !plainText) ? substituteIsochars(s) : s;
    tokenBreakable = space;
    tokenSpaceable = space;
    return WORD;
  }

  /**
   * Reads a tag up to its '>'; a '>' inside a quoted parameter value does not end it.
   */
  private int tag(boolean space, String start) throws IOException {
    StringBuffer b = new StringBuffer(start);
    int quote = 0;
    int c;
    while ((c = read()) >= 0) {
      if (quote != 0) {
        if (c == quote)
          quote = 0;
      } else if (c == '>') {
        break;
      } else if ((c == '"' || c == '\'') && b.toString().trim().endsWith("=")) {
        quote = c;
      }
      b.append((char) c);
    }
    token = b.toString();
    skipNewline = false;
    tokenBreakable = space;
    tokenSpaceable = space;
    return TAG;
  }

  /**
   * Called after "<!--": skips the comment up to "-->".
   */
  private void skipComment() throws IOException {
    int dashes = 0;
    int c;
    while ((c = read()) >= 0) {
      if (c == '>' && dashes >= 2)
        break;
      dashes = (c == '-') ? dashes + 1 : 0;
    }
  }

  String getTokenString() {
    return token;
  }

  /**
   * @return whether white space came before the token, so a line may break there
   */
  boolean isTokenBreakable() {
    return tokenBreakable;
  }

  /**
   * @return whether white space came before the token, so a space is shown before it
   */
  boolean isTokenSpaceable() {
    return tokenSpaceable;
  }

  boolean isPreformatted() {
    return preformatted;
  }

  void setPreformatted(boolean pre) {
    preformatted = pre;
    skipNewline = pre;
    column = 0;
  }

  /**
   * In plain text mode '<' starts no tag and entities are not replaced.
   */
  void setPlainText(boolean plain) {
    plainText = plain;
    skipNewline = false;
  }

  /**
   * Sets whether the entities in words are replaced by their characters.
   */
  void setIsochars(boolean iso) {
    isochars = iso;
  }

  /**
   * Replaces the entities, e.g. "&amp;lt;", "&amp;eacute;" or "&amp;#233;", by their characters.
   * An unknown entity is left as it is, and the ';' may be missing.
   *
   * @param s the text, or null
   * @return the text with the entities replaced, or null
   */
  static String substituteIsochars(String s) {
    if (s == null || s.indexOf('&') < 0)
      return s;
    StringBuffer b = new StringBuffer(s.length());
    int len = s.length();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      if (c == '&') {
        int end = i + 1;
        while (end < len && end - i <= 8 && (Character.isLetterOrDigit(s.charAt(end))
                                              || (end == i + 1 && s.charAt(end) == '#')))
          end++;
        String name = s.substring(i + 1, end);
        int ch = -1;
        if (name.startsWith("#")) {
          try {
            ch = name.length() > 2 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')
                 ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
          } catch (NumberFormatException e) {
          }
        } else if (entities.get(name) != null) {
          ch = ((Character) entities.get(name)).charValue();
        }
        if (ch >= 0 && ch <= 0xFFFF) {
          b.append((char) ch);
          i = (end < len && s.charAt(end) == ';') ? end : end - 1;
          continue;
        }
      }
      b.append(c);
    }
    return b.toString();
  }

  /**
   * Returns the canonical name of an encoding, so that two names of one encoding compare equal.
   *
   * @param encoding the name, or null
   * @return the canonical name, the name in upper case if the encoding is unknown, or "" for none
   */
  static String getCanonicalEncoding(String encoding) {
    if (encoding == null || encoding.length() == 0)
      return "";
    try {
      return Charset.forName(encoding).name();
    } catch (RuntimeException e) {
      return encoding.toUpperCase();
    }
  }
}

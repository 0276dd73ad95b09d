package com.zalnoren.gui.browser;

import java.awt.Color;
import java.util.Hashtable;

/**
 * An HTML tag, made from the text between '<' and '>': its name and its parameters, e.g.
 * <code>A HREF="x.html" TARGET=_top</code>. Names are matched ignoring case.
 */
final class Tag {

  /** The named colors of HTML 3.2. */
  private static final String COLOR_NAMES[] = {
    "BLACK", "SILVER", "GRAY", "WHITE", "MAROON", "RED", "PURPLE", "FUCHSIA",
    "GREEN", "LIME", "OLIVE", "YELLOW", "NAVY", "BLUE", "TEAL", "AQUA"};
  private static final int COLOR_VALUES[] = {
    0x000000, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x800000, 0xFF0000, 0x800080, 0xFF00FF,
    0x008000, 0x00FF00, 0x808000, 0xFFFF00, 0x000080, 0x0000FF, 0x008080, 0x00FFFF};

  /** The text of the tag. */
  private String text;

  /** The upper-case name, with '/' in front for an end tag. */
  private String value;

  /** Upper-case parameter names to their values; a parameter without value maps to "". */
  private Hashtable params = new Hashtable();

  Tag(String tagText) {
    text = tagText;
    String s = tagText.trim();
    // <BR/> is read as <BR>
    if (s.length() > 1 && s.endsWith("/"))
      s = s.substring(0, s.length() - 1);
    int len = s.length();
    int i = 0;
    while (i < len && !Character.isWhitespace(s.charAt(i)))
      i++;
    value = s.substring(0, i).toUpperCase();

    while (i < len) {
      while (i < len && Character.isWhitespace(s.charAt(i)))
        i++;
      int start = i;
      while (i < len && s.charAt(i) != '=' && !Character.isWhitespace(s.charAt(i)))
        i++;
      if (start == i)
        break;
      String name = s.substring(start, i).toUpperCase();
      while (i < len && Character.isWhitespace(s.charAt(i)))
        i++;
      String paramValue = "";
      if (i < len && s.charAt(i) == '=') {
        i++;
        while (i < len && Character.isWhitespace(s.charAt(i)))
          i++;
        if (i < len && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
          int end = s.indexOf(s.charAt(i), i + 1);
          if (end < 0)
            end = len;
          paramValue = s.substring(i + 1, end);
          i = end + 1;
        } else {
          start = i;
          while (i < len && !Character.isWhitespace(s.charAt(i)))
            i++;
          paramValue = s.substring(start, i);
        }
      }
      // the first of two equal names counts
      if (!params.containsKey(name))
        params.put(name, paramValue);
    }
  }

  /**
   * @return the upper-case name, e.g. "TABLE" or "/TABLE"
   */
  String getValue() {
    return value;
  }

  /**
   * @return the value of the parameter, "" if it has none, null if it is missing
   */
  String getStringParam(String name) {
    return (String) params.get(name.toUpperCase());
  }

  /**
   * @param upperCase true to get the value in upper case
   */
  String getStringParam(String name, boolean upperCase) {
    String s = getStringParam(name);
    return (s != null && upperCase) ? s.toUpperCase() : s;
  }

  /**
   * Reads the number the value starts with, so WIDTH="50%" gives 50.
   *
   * @return the number, or -1 if the parameter is missing or starts with no digit
   */
  int getIntParam(String name) {
    String s = getStringParam(name);
    if (s == null)
      return -1;
    s = s.trim();
    if (s.length() == 0 || s.charAt(0) < '0' || s.charAt(0) > '9')
      return -1;
    return decStrToInt(s);
  }

  /**
   * Reads a color given as "#RRGGBB", "RRGGBB" or as one of the 16 named colors.
   *
   * @return the color, or null if the parameter is missing or no color
   */
  Color getColorParam(String name) {
    String s = getStringParam(name, true);
    if (s == null)
      return null;
    s = s.trim();
    for (int i = 0; i < COLOR_NAMES.length; i++) {
      if (COLOR_NAMES[i].equals(s))
        return new Color(COLOR_VALUES[i]);
    }
    if (s.startsWith("#"))
      s = s.substring(1);
    try {
      return s.length() == 6 ? new Color(Integer.parseInt(s, 16)) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  boolean isParam(String name) {
    return params.containsKey(name.toUpperCase());
  }

  /**
   * @return the text of the tag as it was read
   */
  public String toString() {
    return text;
  }

  /**
   * Reads the decimal digits a string starts with, after any spaces: "3*" gives 3.
   *
   * @return the number, 0 if there is no digit
   */
  static int decStrToInt(String s) {
    int result = 0;
    int i = 0;
    while (i < s.length() && Character.isWhitespace(s.charAt(i)))
      i++;
    for (; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++)
      result = result * 10 + (s.charAt(i) - '0');
    return result;
  }
}

/*
 * Splits a coordinate or length list on whitespace and commas into parallel arrays of numbers and
 * type codes. The getters return these arrays directly, not copies.
 */
package com.zalnoren.gui.browser;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class CoordsList {

  private int[] types, values;
  private int coord_type, coord_value;

  int size() {
    return values.length;
  }

  int getItemType(int n) {
    return types[n];
  }

  int getItemValue(int n) {
    return values[n];
  }

  int[] getListOfTypes() {
    return types;
  }

  int[] getListOfValues() {
    return values;
  }

  // coordinate types: 0 = pixels, 1 = percentage, 2 = relative ("*")
  private void makeCoord(String s) {
    // The '%' test runs first, so a token containing both '%' and '*' counts as a percentage.
    coord_value = Tag.decStrToInt(s);
    if (s.indexOf("%") != -1) {
      coord_type = 1;
    } else {
      if (s.indexOf("*") != -1) {
        coord_type = 2;
        // A relative weight of 0 is raised to 1, so no relative entry has weight 0.
        if (coord_value == 0) {
          coord_value++;
        }
      } else {
        coord_type = 0;
      }
    }
  }

  /**
   * Both arrays are sized from the token count before parsing. For example, "10, 20%, *" gives the
   * types [0, 1, 2].
   */
  CoordsList(String coords) {
    StringTokenizer st = new StringTokenizer(coords, " \t\n\r,");
    int count = st.countTokens();
    values = new int[count];
    types = new int[count];
    try {
      int i = 0;
      while (st.hasMoreElements()) {
        makeCoord(st.nextToken());
        values[i] = coord_value;
        types[i] = coord_type;
        i++;
      }
    } catch (NoSuchElementException ne) {
    }
  }
}

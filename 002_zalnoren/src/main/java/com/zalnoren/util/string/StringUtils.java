/*
 * Static helpers that convert string arrays, boolean vectors and boolean arrays to and from
 * delimited or packed strings, read and write little-endian ints, booleans and length-prefixed
 * strings in byte arrays, and sort objects by their case-insensitive toString text. The split and
 * join methods default to SEP3 as separator, so stringToArray(String) reverses
 * arrayToString(String[]) when no element contains that char. A static initializer probes the
 * runtime once at class load, and the version getters only read what it recorded.
 */
package com.zalnoren.util.string;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtils {

  private static final String trueString = "true";
  private static final String falseString = "false";

  /**
   * Set only by the static initializer; true once java.lang.ThreadLocal was found.
   */
  private static boolean isJava2orLater = false;
  private static String javaVersion;
  public static final String JDK_1_0 = "1.0";
  public static final String JDK_1_1 = "1.1";
  public static final String JDK_1_2 = "1.2";
  public static final String JDK_1_3 = "1.3";
  public static final String JDK_1_4 = "1.4";

  /**
   * Default separator for arrayToString and stringToArray; it is public and not final, so
   * assigning it changes the default for every later call.
   */
  public static char SEP3 = (char) 176;

  static{
    // Each probe advances the version only after the previous class has loaded; the first
    // ClassNotFoundException stops the chain and leaves the last version reached, so a runtime
    // with all four classes reports JDK_1_4.
    try {
      javaVersion = JDK_1_0;
      Class.forName("java.lang.Void");
      javaVersion = JDK_1_1;
      Class.forName("java.lang.ThreadLocal");
      javaVersion = JDK_1_2;
      isJava2orLater = true;
      Class.forName("java.lang.StrictMath");
      javaVersion = JDK_1_3;
      Class.forName("java.lang.CharSequence");
      javaVersion = JDK_1_4;
    } catch (ClassNotFoundException cnfe) {}
  }

  /**
   * Scans left to right without overlapping matches: replacing "aa" by "b" in "aaa" gives "ba". A
   * null source returns null.
   */
  public static String replaceString(String source, String toReplace, String newString){
    if(source == null)
      return null;
    StringBuffer buf = new StringBuffer();
    int inx = source.indexOf(toReplace);
    int oldinx = 0;
    while(inx >= 0){
      buf.append(source.substring(oldinx, inx));
      buf.append(newString);
      oldinx = inx + toReplace.length();
      inx = source.indexOf(toReplace, oldinx);
    }
    // Appends the tail after the last match, or the whole source when nothing matched.
    buf.append(source.substring(oldinx));
    return buf.toString();
  }

  /**
   * Returns 0 both when no token is left and when the token is not an integer, so those cases look
   * the same as a real 0.
   */
  private static int tokenizeInt(StringTokenizer st){
    if(st.hasMoreTokens()){
      try{
        return Integer.parseInt(st.nextToken());
      }catch(NumberFormatException e){
        return 0;
      }
    }else{
      return 0;
    }
  } 

  public static boolean isJava2(){
    return isJava2orLater;
  }

  /**
   * Reads the same flag as isJava2; both mean 1.2 or later.
   */
  public static boolean isJava1_2orLater(){
    return isJava2orLater;
  }

  public static String getJavaVersion(){
    return StringUtils.javaVersion;
  }

  public static String arrayToString(String[] array){
    return arrayToString(array, SEP3);
  }

  /**
   * Puts the separator only between elements: {"a","b","c"} with ',' gives "a,b,c". A null or
   * empty array gives "", and a single element comes back with no separator.
   */
  public static String arrayToString(String[] array, char separator){
    if(array == null)
      return "";

    StringBuffer s = new StringBuffer();
    int len = array.length-1;
    if(len == -1)
      return "";

    for(int i = 0; i < len; i++)
      s.append(array[i] +separator);
    s.append(array[len]);
    return s.toString();
  }

  /**
   * Returns an empty array for "" and delegates everything else, including null, which the
   * delegate also maps to an empty array.
   */
  public static String[] stringToArrayCP(String s){
    if(s!=null && s.length()==0){
      return new String[0];
    }else{
      return stringToArray(s);
    }
  }

  public static String[] stringToArray(String s){
    return stringToArray(s, SEP3, (char) 0);
  }

   /**
    * Splits on sep1 if it occurs in s, otherwise on sep2; with (char) 0 as sep2, as
    * stringToArray(String) passes, a string lacking SEP3 usually comes back as one element. Null,
    * empty or whitespace-only input gives an empty array.
    */
   public static String[] stringToArray(String s, char sep1, char sep2){
    if((s == null) || s.trim().equals(""))
      return new String[0];

    char separator = (s.indexOf(sep1) == -1) ? sep2 : sep1;

    int length = s.length();

    // The first pass counts separators so the array is sized exactly, at separators plus one:
    // "a,,b" split on ',' gives 3 slots holding "a", "" and "b".
    int size = 1;
    for(int i = 0; i < length; i++){
      if(s.charAt(i) == separator){
        ++size;
      }
    }

    String[] a = new String[size];

    int k = 0;
    int i = 0;
    int j = s.indexOf(separator);
    while(j != -1){
      a[k] = s.substring(i, j);
      i = j + 1;
      j = s.indexOf(separator, i);
      ++k;
    }
    // The text after the last separator fills the last slot, so a trailing separator yields a
    // final "" element.
    a[k] = s.substring(i);
    return a;
  }

  /**
   * Same split as the two-separator version but on one fixed char, with the same empty-input and
   * trailing-separator rules.
   */
  public static String[] stringToArray(String s, char separator){
    if((s == null) || s.trim().equals(""))
      return new String[0];

    int length = s.length();

    int size = 1;
    for(int i = 0; i < length; i++){
      if(s.charAt(i) == separator){
        ++size;
      }
    }

    String[] a = new String[size];

    int k = 0;
    int i = 0;
    int j = s.indexOf(separator);
    while(j != -1){
      a[k] = s.substring(i, j);
      i = j + 1;
      j = s.indexOf(separator, i);
      ++k;
    }
    a[k] = s.substring(i);
    return a;
  }

  public static boolean getBoolean(String value){
    // Only the exact lowercase "true" maps to true; "TRUE", "yes" or null give false.
    return (value == null) ? false : value.equals(trueString);
  }

  public static String getBooleanString(boolean value){
    return value ? trueString : falseString;
  }

  /**
   * Encodes each element as '1' or '0'; every element must be a Boolean, since any other type
   * fails the cast and a null element throws NullPointerException.
   */
  public static String booleanVectorToString(Vector v){
    StringBuffer buffer = new StringBuffer();
    int size = v.size();
    for(int i = 0; i < size; i++){
      buffer.append(((Boolean) v.elementAt(i)).equals(Boolean.TRUE) ? '1' : '0');
    }
    return buffer.toString();
  }

  public static Vector stringToBooleanVector(String str, Vector v){
    // Clears and refills the given vector and returns that same vector; any char other than '1'
    // becomes false, so "1x0" gives true, false, false.
    v.removeAllElements();
    int length = str.length();
    for(int i = 0; i < length; i++){
      v.addElement(new Boolean(str.charAt(i) == '1'));
    }
    return v;
  }

  /**
   * Same decoding as stringToBooleanVector but into a new array of the string's length;
   * booleanArrayToString reverses it.
   */
  public static boolean[] stringToBooleanArray(String str){
    int length = str.length();
    boolean[] array = new boolean[length];
    for(int i = 0; i < length; i++){
      array[i] = str.charAt(i) == '1';
    }
    return array;
  }

  public static String booleanArrayToString(boolean[] array){
    StringBuffer buffer = new StringBuffer();
    for(int i = 0; i < array.length ; i++){
      buffer.append(array[i] ? '1' : '0');
    }
    return buffer.toString();
  }

  /**
   * Stores the int as four bytes, lowest first: 0x01020304 is written as 04 03 02 01 at start
   * through start+3.
   */
  public static void writeInt(int c, byte[] storage, int start){
    storage[start] = (byte) c;
    storage[start + 1] = (byte) (c >> 8);
    storage[start + 2] = (byte) (c >> 16);
    storage[start + 3] = (byte) (c >> 24);
  }

  public static int readInt(byte[] storage, int start){
    // The low three bytes are masked to undo sign extension; the top byte needs no mask because
    // the shift by 24 pushes its extended bits out and keeps its sign.
    int result = (storage[start] & 0xff) | ((storage[start + 1] & 0xff) << 8) |
        ((storage[start + 2] & 0xff) << 16) | (storage[start + 3] << 24);
    return result;
  }

  public static void writeBool(boolean b, byte[] storage, int start){
    storage[start] = (byte) (b ? 1 : 0);
  }

  public static boolean readBool(byte[] storage, int start){
    // Only the byte value 1 reads as true, matching what writeBool stores.
    return storage[start] == 1;
  }

  /**
   * Writes a 4-byte length from writeInt followed by the raw bytes, and returns the offset just
   * past the data, ready for the next write; storage must hold start+4+length bytes.
   */
  public static int writeString(byte[] str, byte[] storage, int start){
    writeInt(str.length, storage, start);
    start += 4;
    for(int i = 0; i < str.length; i++){
      storage[start++] = str[i];
    }
    return start;
  }

  public static int writeString(String str, byte[] storage, int start){
    // Encodes with the platform default charset, as readString decodes, and stores the byte length
    // rather than the char count.
    byte[] strb = str.getBytes();
    writeInt(strb.length, storage, start);
    start += 4;
    for(int i = 0; i < strb.length; i++){
      storage[start++] = strb[i];
    }
    return start;
  }

  /**
   * Clears result, then decodes len bytes after the 4-byte prefix; the returned offset lets reads
   * be chained in the same order the writes were made.
   */
  public static int readString(StringBuffer result, byte[] storage, int start){
    if(result.length() != 0){
      result.setLength(0);
    }
    int len = readInt(storage, start);
    start += 4;
    result.append(new String(storage, start, len));
    start+= len;
    return start;
  }

  /**
   * Compares char by char, lowercasing only when chars differ, and returns the first nonzero
   * difference; when one string is a prefix of the other, the shorter sorts first, so "ab" against
   * "ABC" gives 2 - 3 = -1.
   */
  public static int compareStringsIgnoreCase(String first, String second){
    int len1 = first.length();
    int len2 = second.length();
    int n = Math.min(len1, len2);
    int i = 0;
    int j = 0;
    int result = 0;
    while (n-- != 0) {
      char c1 = first.charAt(i++);
      char c2 = second.charAt(j++);
      if (c1 != c2) {
        result = Character.toLowerCase(c1) - Character.toLowerCase(c2);
        if(result != 0){
          return result;
        }
      }
    }
    return len1 - len2;
  }

  /**
   * Recursive quicksort over the inclusive range start..end, comparing toString text with
   * compareStringsIgnoreCase. It first orders arr[start], arr[mid] and arr[end] so the median of
   * the three becomes the pivot value, then partitions the inner elements around it before
   * recursing on both sides.
   */
  private static void sortCaseInsensitive(Object[] arr, int start, int end){
    if (start >= end)
      return;

    int mid = (start + end) / 2;
    Object middle = arr[mid];
    if (compareStringsIgnoreCase(arr[start].toString(), middle.toString()) > 0) {
      arr[mid] = arr[start];
      arr[start] = middle;
      middle = arr[mid];
    }
    if (compareStringsIgnoreCase(middle.toString(), arr[end].toString()) > 0) {
      arr[mid] = arr[end];
      arr[end] = middle;
      middle = arr[mid];
      if (compareStringsIgnoreCase(arr[start].toString(), middle.toString()) > 0) {
        arr[mid] = arr[start];
        arr[start] = middle;
        middle = arr[mid];
      }
    }
    int left = start + 1;
    int right = end - 1;
    // Ranges of three or fewer elements are already in order after the median-of-three swaps.
    if (left >= right)
      return;
    while (true) {
      // Moves right down past elements greater than the pivot; arr[start] is never greater than
      // the pivot and is never swapped, so this scan stops there at the latest.
      while (compareStringsIgnoreCase(arr[right].toString(), middle.toString()) > 0) {
        --right;
      }
      while (left < right &&
          compareStringsIgnoreCase(arr[left].toString(), middle.toString()) <= 0) {
        ++left;
      }
      if (left < right) {
        Object temp = arr[left];
        arr[left] = arr[right];
        arr[right] = temp;
        --right;
      } else {
        break;
      }
    }
    sortCaseInsensitive(arr, start, left);
    sortCaseInsensitive(arr, left + 1, end);
  }

  /**
   * Sorts the whole array in place; elements must be non-null since their toString is called, and
   * an empty array gives end -1, which returns at once.
   */
  public static void sortCaseInsensitive(Object[] arrayToSort){
    sortCaseInsensitive(arrayToSort, 0, arrayToSort.length-1);
  }

  /**
   * Prints the case-insensitive comparison of two strings that differ only in letter case, which
   * comes out as 0.
   */
  public static void main(String[] args){
    String first = "\\\\devbox\\Develop\\putil-4.0\\lib\\com\\prosyst\\gui\\about\\Aboutsfgdsfg";
    String second = "\\\\devbox\\Develop\\putil-4.0\\lib\\com\\prosyst\\gui\\about\\abOutsfgdsfg";
    System.out.println(compareStringsIgnoreCase(first, second));
  }

}

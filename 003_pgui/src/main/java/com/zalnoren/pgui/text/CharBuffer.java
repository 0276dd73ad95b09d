package com.zalnoren.pgui.text;

import java.io.Serializable;

/**
 * A mutable sequence of characters.
 * 
 */
public class CharBuffer implements Serializable {

  /**
   * The value is used for character storage.
   */
  private char value[];

  /** The count is the number of characters used. */
  private int count;

  /**
   * If this is true, the array must be copied before the next change.
   */
  private boolean shared;

  /**
   * value buffer
   */
  private char[] cach;

  /**
   * indicates whether the data in the buffer is unchanged; if the data is
   * not changed the getValue method will return the previous buffer
   */
  private boolean optiFlag = false;

  /** synchronize object */
  private Object classLock1 = new Object[0];

  /**
   * Constructs a character buffer with no characters in it and an initial
   * character capacity of 16.
   */
  public CharBuffer() {
    // Starts empty with capacity 16; expandCapacity grows the array on demand.
    this(16);
  }

  /**
   * Constructs a character buffer with no characters in it and an initial
   * character capacity specified by the <code>length</code> argument.
   * 
   * @param length
   *          the initial capacity of the character buffer.
   */
  public CharBuffer(int length) {
    value = new char[length];
    shared = false;
  }

  /**
   * Constructs a character buffer so that it represents the same sequence of
   * characters as the string argument; in other words, the initial content of
   * the character buffer is the <code>String</code> represented by
   * <code>String</code>. The initial capacity of the character buffer is
   * <code>16</code> plus the length of <code>String</code> argument.
   * 
   * @param str
   *          the initial <code>String</code> of the character buffer.
   */
  public CharBuffer(String str) {
    // Leaves room for 16 more characters after str; a null str throws NullPointerException from
    // str.length().
    this(str.length() + 16);
    append(str);
  }

  /**
   * Appends the <code>char</code> specified by <code>c</code> to this
   * character buffer
   * 
   * @param c
   *          the <code>char</code> to append.
   */
  public void append(char c) {
    // Clearing optiFlag makes the next getValue build a new array instead of returning the cached
    // one.
    synchronized (classLock1) {
      optiFlag = false;
      int newCount = count + 1;
      if (newCount > value.length) {
        expandCapacity(newCount);
      }
      // count is the index of the first free slot, so the char goes there and count moves past it.
      value[count++] = c;
    }
  }

  /**
   * Appends the <code>String</code> specified by the argument <code>str</code>
   * to this character buffer.
   * 
   * @param str
   *          the <code>String</code> to append.
   */
  public void append(String str) {

    if (str == null) {
      // String.valueOf on a null reference gives the text "null", so four characters are appended.
      str = String.valueOf(str);
    }

    int strLen = str.length();

    synchronized (classLock1) {
      int newCount = count + strLen;

      if (newCount > value.length) {
        expandCapacity(newCount);
      }

      str.getChars(0, strLen, value, count);
      count = newCount;
      optiFlag = false;
    }
  }

  /**
   * Appends the <code>char</code> sequence specified by the argument
   * <code>chBuff</code> to this character buffer.
   * 
   * @param chBuff
   *          the characters to append.
   */
  public void append(char[] chBuff) {

    // A null array throws NullPointerException here, before the lock is taken.
    int strLen = chBuff.length;

    synchronized (classLock1) {
      int newCount = count + strLen;

      if (newCount > value.length) {
        expandCapacity(newCount);
      }

      System.arraycopy(chBuff, 0, value, count, strLen);
      count = newCount;
      optiFlag = false;
    }
  }

  /**
   * Returns the current capacity of this character buffer. The capacity is the
   * amount of storage available for newly inserted characters.
   * 
   * @return the current capacity of the character buffer.
   */
  public int capacity() {
    return value.length;
  }

  /**
   * The char value in this character buffer for the specified integer
   * <code>index</code>.
   * 
   * @param index
   *          index of character to return.
   * @return the char value of the character specified by <code>index</code>.
   */
  public char charAt(int index) {
    synchronized (classLock1) {
      if ((index < 0) || (index >= count)) {
        throw new StringIndexOutOfBoundsException(index);
      }
      return value[index];
    }
  }

  /**
   * Copies the character array so that it is no longer shared.
   */
  private void copy() {
    // Keeps the capacity and copies only the count characters in use.
    char newValue[] = new char[value.length];
    System.arraycopy(value, 0, newValue, 0, count);
    value = newValue;
    shared = false;

  }

  /**
   * Removes the characters between the specified start (inclusive) and end
   * (exclusive) indices.
   * 
   * @param strStart
   *          the start index, inclusive.
   * @param strEnd
   *          the end index, exclusive.
   * @exception StringIndexOutOfBoundsException
   *              if <code>strStart</code> is negative or greater than
   *              <code>strEnd</code>.
   */
  public void delete(int strStart, int strEnd) {
    if (strStart < 0) {
      throw new StringIndexOutOfBoundsException(strStart);
    }
    if (strStart > strEnd) {
      throw new StringIndexOutOfBoundsException();
    }

    synchronized (classLock1) {
      optiFlag = false;

      // An end past the length is clamped, so delete(1, 100) on five characters leaves one
      // character.
      if (strEnd > count) {
        strEnd = count;
      }

      int len = strEnd - strStart;
      if (len > 0) {
        if (shared) {
          copy();
        }
        // Moves the tail after strEnd left over the removed range. For example, with count 5,
        // delete(1, 3) moves characters 3 and 4 to positions 1 and 2, and count becomes 3.
        System.arraycopy(value, strStart + len, value, strStart, count - strEnd);
        count -= len;
      }
    }
  }

  /**
   * Removes the char at the specified position in this character buffer; the
   * following characters are shifted down by one position.
   * 
   * @param index
   *          index of char to remove.
   * @exception StringIndexOutOfBoundsException
   *              if <code>index</code> is negative or not less than the
   *              length of this character buffer.
   */
  public void deleteCharAt(int index) {
    synchronized (classLock1) {
      if ((index < 0) || (index >= count)) {
        throw new StringIndexOutOfBoundsException();
      }
      optiFlag = false;
      if (shared) {
        copy();
      }
      System
          .arraycopy(value, index + 1, value, index, count - index - 1);
      count--;
    }
  }

  /**
   * Ensures that the capacity of the character buffer is at least the
   * specified minimum. Characters that are present remain unchanged.
   * 
   * @param minimumCapacity
   *          the minimum capacity.
   */
  public void ensureCapacity(int minimumCapacity) {

    synchronized (classLock1) {
      if (minimumCapacity > value.length) {
        expandCapacity(minimumCapacity);
      }
      optiFlag = false;
    }
  }

  /**
   * Make sure the character buffer has at least the minimum capacity.
   * 
   * @param minimumCapacity
   *          the minimum capacity.
   */
  private void expandCapacity(int minimumCapacity) {
    // Grows to twice the old capacity plus two, so 16 becomes 34. A larger request is used as is:
    // appending 40 characters to an empty buffer of capacity 16 gives 40.
    int newCapacity = (value.length + 1) * 2;
    if (minimumCapacity > newCapacity) {
      newCapacity = minimumCapacity;
    }
    // Only the count characters in use are copied; the slots beyond them stay zero.
    char newValue[] = new char[newCapacity];
    System.arraycopy(value, 0, newValue, 0, count);
    value = newValue;
    shared = false;
  }

  /**
   * return a single dimension array of characters in buffer.
   * 
   * @return the converted array of characters.
   */
  public char[] getValue() {
    // While nothing changes, every call returns the same array object, so a caller that writes
    // into it alters what later callers get.
    synchronized (classLock1) {
      if (optiFlag == true) {
        return cach;
      }
      // The array holds exactly count characters, without the spare capacity.
      char[] temp = new char[count];
      System.arraycopy(value, 0, temp, 0, count);
      cach = temp;
      optiFlag = true;
      return temp;
    }
  }

  /**
   * Inserts the character into this character buffer.
   * 
   * @param index
   *          index where to insert the character.
   * @param ch
   *          character to insert into this buffer.
   */
  public void insert(int index, char ch) {
    synchronized (classLock1) {
      optiFlag = false;
      if ((index < 0) || (index > count)) {
        throw new StringIndexOutOfBoundsException();
      }
      int newCount = count + 1;

      if (newCount > value.length) {
        expandCapacity(newCount);
      } else if (shared) {
        copy();
      }

      // The tail moves one slot right before the char is written; otherwise the char at index
      // would be lost.
      System.arraycopy(value, index, value, index + 1, count - index);
      value[index] = ch;

      count = newCount;
    }
  }

  /**
   * Inserts the string into this character buffer.
   * 
   * @param index
   *          index where to insert the string.
   * @param str
   *          string to insert into this buffer.
   * @exception StringIndexOutOfBoundsException
   *              if <code>index</code> is negative or greater than the
   *              length of this character buffer.
   */
  public void insert(int index, String str) {
    if (str == null) {
      str = String.valueOf(str);
    }

    int stringLength = str.length();
    synchronized (classLock1) {
      optiFlag = false;
      // index may equal count, which appends at the end.
      if ((index < 0) || (index > count)) {
        throw new StringIndexOutOfBoundsException();
      }

      int newCount = count + stringLength;
      if (newCount > value.length) {
        expandCapacity(newCount);
      } else if (shared) {
        copy();
      }

      // Opens a gap of stringLength slots at index before the string is copied into it.
      System.arraycopy(value, index, value, index + stringLength, count - index);
      str.getChars(0, stringLength, value, index);
      count = newCount;
    }
  }

  /**
   * return length of this array buffer.
   * 
   * @return the length of character buffer.
   */
  public int length() {
    return count;
  }

  /**
   * Replaces the characters in a substring of this character buffer with
   * characters in the specified String. The substring begins at the specified
   * <code>strStart</code> and extends to the character at index
   * <code>strEnd</code> -1 or to the end of the character buffer if no such
   * character exists.
   * 
   * @param strStart
   *          index to replace starting characters from.
   * @param strEnd
   *          index to replace string upto index strEnd.
   * @param str
   *          string to replace characters between start and end.
   * @exception StringIndexOutOfBoundsException
   *              if <code>strStart</code> is negative or <code>strStart</code>
   *              is greater than <code>strEnd</code>.
   */
  public void replace(int strStart, int strEnd, String str) {
    if (strStart < 0) {
      throw new StringIndexOutOfBoundsException(strStart);
    }
    if (strStart > strEnd) {
      throw new StringIndexOutOfBoundsException();
    }

    // A null str throws NullPointerException here, before anything changes.
    int len = str.length();
    synchronized (classLock1) {
      if (strStart > count) {
        throw new StringIndexOutOfBoundsException(strStart);
      }
      optiFlag = false;
      if (strEnd > count) {
        strEnd = count;
      }

      // Example: with count 10, replace(2, 5, "ab") removes three characters and adds two, so
      // newCount is 9.
      int newCount = count + len - (strEnd - strStart);
      if (newCount > value.length) {
        expandCapacity(newCount);
      } else if (shared) {
        copy();
      }

      // System.arraycopy copies as if through a temporary array, so the tail can shift left or
      // right within value.
      System.arraycopy(value, strEnd, value, strStart + len, count - strEnd);
      str.getChars(0, len, value, strStart);
      count = newCount;
    }
  }

  /**
   * Sets the character at the specified <code>index</code> in this buffer
   * to <code>ch</code>.
   * 
   * @param index
   *          position of the character to modify.
   * @param ch
   *          new character to replace the old charcter.
   */
  public void setCharAt(int index, char ch) {
    synchronized (classLock1) {
      optiFlag = false;
      if ((index < 0) || (index >= count)) {
        throw new StringIndexOutOfBoundsException(index);
      }

      if (shared) {
        copy();
      }
      value[index] = ch;
    }
  }

  /**
   * set length of this character buffer.
   * 
   * @param count
   *          set the length of this buffer.
   */
  public synchronized void setLength(int count) {
    // Growing pads the new positions with the null character; shrinking only lowers count and
    // keeps the capacity.
    if (count < 0) {
      throw new StringIndexOutOfBoundsException(count);
    }

    synchronized (classLock1) {
      if (count > value.length) {
        expandCapacity(count);
      }

      if (this.count < count) {
        if (shared) {
          copy();
        }

        for (; (this).count < count; (this).count++) {
          value[(this).count] = '\0';
        }
      } else {
        (this).count = count;
        if (shared) {
          copy();
        }
      }
      optiFlag = false;
    }
  }

  /**
   * Marks the character array as shared, so it is copied before the next
   * change.
   */
  private void setShared() {
    shared = true;
  }

  /**
   * Returns a new String that contains a subsequence of characters currently
   * contained in this character buffer. The substring begins at the specified
   * index and extends to the end of the character buffer.
   * 
   * @param strStart
   *          The beginning index, inclusive.
   * @return The new string.
   * @exception StringIndexOutOfBoundsException
   *              if <code>strStart</code> is less than zero, or greater than
   *              the length of this object.
   */
  public String substring(int strStart) {
    // The end is the current length, so only the start can fail the checks.
    return substring(strStart, count);
  }

  /**
   * Returns a new String that contains a subsequence of characters currently
   * contained in this sequence. The substring begins at the specified index and
   * extends to the character at index end - 1.
   * 
   * @param strStart
   *          The beginning index, inclusive.
   * @param strEnd
   *          The ending index, exclusive.
   * @return The new string.
   * @exception StringIndexOutOfBoundsException
   *              if <code>strStart</code> is negative, <code>strEnd</code> is
   *              greater than the length, or <code>strStart</code> is
   *              greater than <code>strEnd</code>.
   */
  public String substring(int strStart, int strEnd) {
    if (strStart < 0) {
      throw new StringIndexOutOfBoundsException(strStart);
    }
    if (strStart > strEnd) {
      throw new StringIndexOutOfBoundsException(strEnd - strStart);
    }

    synchronized (classLock1) {
      // Unlike delete and replace, an end past the length throws instead of being clamped.
      if (strEnd > count) {
        throw new StringIndexOutOfBoundsException(strEnd);
      }

      return new String(value, strStart, strEnd - strStart);
    }
  }

  /**
   * Converts to a string representing the data in this character buffer.
   * 
   * @return A string representation of the buffer.
   */
  public String toString() {
    synchronized (classLock1) {
      // The characters are copied under the lock, so the string reflects one consistent state.
      char[] newValue = new char[count];
      System.arraycopy(value, 0, newValue, 0, count);
      return new String(newValue);
    }
  }
}

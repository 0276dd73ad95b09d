package com.zalnoren.pgui.text;

import java.io.Serializable;

/** <p>A mutable sequence of characters.
 * A string buffer is like a String, but can be modified. At any point in time 
 * it contains some particular sequence of characters, but the length and 
 * content of the sequence can be changed through certain method calls. 
 */
public class CharBuffer implements Serializable
{
	/**
	 * Backing array. Only the first count characters are content, and its length is the capacity.
	 */
	private char value[];

	private int count;

	/**
	 * When true, value must be replaced by a private copy before any in-place write. Every mutator
	 * that writes into the existing array checks this first.
	 */
	private boolean shared;

	/**
	 * Constructs string buffer with a capacity of <code> 16 </code>.
	 */
	public CharBuffer()
	{
		// A default capacity of 16 characters.
		this(16);
	}

	/**
	 * Constructs string buffer with the specified capacity.
	 *
	 * @param		length the capacity of the underlying character array
	 */
	public CharBuffer(int length)
	{
		value = new char[length];
		shared = false;
	}

	/**
	 * Constructs string buffer with the specified string as the content.
	 *
	 * @param		str string to put in this string buffer.
	 */
	public CharBuffer(String str)
	{
		// A null str throws NullPointerException at str.length(). The capacity is the string's
		// length plus 16.
		this(str.length() + 16);
		append(str);
	}
   
    /**
	 * Get the current length.
	 *
	 * @return the length of this string buffer.
	 */
	public int length()
	{
		return count;
	}

    /**
	 * Get the allocated length.
	 *
	 * @return the char array length of this string buffer.
	 */
	public int capacity()
	{
		return value.length;
	}
   
   	/**
   	 * Keeps the same capacity but copies only the first count characters.
   	 */
   	private void copy()
	{
		char[] newValue = new char[value.length];
		System.arraycopy(value, 0, newValue, 0, count);
		value = newValue;
		shared = false;
	}

	/**
	 * Ensures length of the character array of this char bufer is
	 * at least the specified <code>max</code> argument. 
	 * <br>
	 * If the current length of the character array 
	 * is less than the argument, a new character array is
	 * allocated with a greater length, 
	 * and the contents of the existing
	 * array are copied to new one.
	 *
	 * @param		max the specified max capacity
	 */
	public void ensureCapacity(int max)
	{
		synchronized(classLock1)
		{
			if (max > value.length)
				expandCapacity(max);
		}
		// Clearing the flag only makes getValue rebuild its copy. The content is unchanged.
		optiFlag = false;
	}

	private void expandCapacity(int max)
	{
		// Grows to the larger of twice (capacity + 1) and max. For example, capacity 16 needing 20
		// becomes 34, and capacity 16 needing 40 becomes 40.
		int newVal = (value.length + 1) * 2;
		if (max > newVal)
			newVal = max;

		char oldValue[] = value;
		char newValue[] = new char[newVal];
		System.arraycopy(oldValue, 0, newValue, 0, count);
		value = newValue;
		// A fresh array is private, so the shared state ends here.
		shared = false;
	}

	/**
	 * Set the length of text buffer.
	 *
	 * @param newLength new text buffer length
	 */
	public synchronized void setLength(int newLength)
	{
		if (newLength < 0)
			throw new StringIndexOutOfBoundsException(newLength);
		synchronized(classLock1)
		{
			if (newLength > value.length)
				expandCapacity(newLength);

			if (this.count < newLength)
			{
				if (shared)
					copy();
				// Growing pads with '\0' characters.
				while (this.count < newLength)
					value[this.count++] = '\0';
			}
			else
			{
				// Shrinking only lowers count. The characters beyond it stay in the array.
				this.count = newLength;
				if (shared)
					copy();
			}
		}
		optiFlag = false;
	}

	/**
	 * The specified index, and return the character at that position. 
	 * The index value must be greater than or equal to 0, 
	 * and less than the length of this string buffer.
	 *
	 * @param		index the index of character to be returned
	 *
	 * @return the specified character
	 */
	public char charAt(int index)
	{
		synchronized(classLock1)
		{
			if ((index < 0) || (index >= count))
				throw new StringIndexOutOfBoundsException(index);
			return value[index];
		}
	}

	/**
	 * The character of index position <code>index</code> will be set to
	 * <code>ch</code> value.
	 *
	 * @param		ch the new character
	 * @param		index the index of character to be set
	 */
	public void setCharAt(int index, char ch)
	{
		optiFlag = false;
		synchronized(classLock1)
		{
			if ((index < 0) || (index >= count))
				throw new StringIndexOutOfBoundsException(index);
			if (shared)
				copy();
			value[index] = ch;
		}
	}

	/**
	 * Appends text represented by the specified 
	 * <code>String</code> object at
	 * the end of the string buffer. The length of the buffer increases by the
	 * length of <code>str</code>.
	 * If <code>str</code> value is <code>null</code>, then the
	 * four characters <code>"null"</code> are appended to this
	 * string buffer.
	 *
	 * @param		str a string.
	 */
	public void append(String str)
	{
		if (str == null)
			str = String.valueOf(str);
		int len = str.length();
		synchronized(classLock1)
		{
			// The length is computed before growing, so a single expandCapacity covers the whole
			// append.
			int newcount = count + len;
			if (newcount > value.length)
				expandCapacity(newcount);
			str.getChars(0, len, value, count);
			count = newcount;
			optiFlag = false;
		}
	}

	/**
	 * Appends the specified array of characters at the end
	 * of the string buffer. The length of the buffer increases by the
	 * length of the argument.
	 *
	 * @param		str array of characters to be appended
	 */
	public void append(char[] str)
	{
		optiFlag = false;
		int len = str.length;
		synchronized(classLock1)
		{
			int newcount = count + len;
			if (newcount > value.length)
				expandCapacity(newcount);
			System.arraycopy(str, 0, value, count, len);
			count = newcount;
		}
	}

	/**
	 * Appends the specified character to the string buffer. The
	 * number of characters in the string buffer increases by one.
	 *
	 * @param		ch characters to be appended.
	 */
	public void append(char ch)
	{
		optiFlag = false;
		synchronized(classLock1)
		{
			int newcount = count + 1;
			if (newcount > value.length)
				expandCapacity(newcount);
			value[count++] = ch;
		}
	}

	/**
	 * Deletes characters starting at character index <code>start</code> up to
     * the end of string buffer or position corresponding to <code>offset</code>.
     *
	 * @param		start character index where to start the deletion
     * @param       offset position before which to end the deletion
	 */
	public void delete(int start, int offset)
	{
		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		if (start > offset)
			throw new StringIndexOutOfBoundsException();

		optiFlag = false;
		synchronized(classLock1)
		{
			// The end is clamped to the content length. A start at or beyond count then gives a
			// non-positive len, and nothing is deleted.
			if (offset > count)
				offset = count;
			int len = offset - start;

			if (len > 0)
			{
				if (shared)
					copy();
				// Shifts the tail left over the removed range. For example, "abcdef" with
				// delete(1,3) gives "adef".
				System.arraycopy(value, start + len, value, start, count - offset);
				count -= len;
			}
		}
	}

	/**
	 * Deletes the character of specified position. 
	 *
	 * @param		index the index of character to be deleted.
	 */
	public void deleteCharAt(int index)
	{
		synchronized(classLock1)
		{
			if ((index < 0) || (index >= count))
				throw new StringIndexOutOfBoundsException();
			optiFlag = false;
			if (shared)
				copy();
			// Moves the characters after index one place left. Deleting the last character moves
			// nothing.
			System.arraycopy(value, index + 1, value, index, count - index - 1);
			count--;
		}
	}

	/**
	 * Replace the characters of the string buffer starting at
	 * position <code>start</code> and up
	 * to the character at position <code>end-1</code> with
	 * the specified <code>String</code>
	 * <code>str</code>. 
	 *
	 * @param		start position at which to begin the substitution
	 * @param		end position at which to end the substitution
     * @param       str string to replace characters within text buffer
	 */
	public void replace(int start, int end, String str)
	{
		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		if (start > end)
			throw new StringIndexOutOfBoundsException();

		optiFlag = false;
		int len = str.length();
		synchronized(classLock1)
		{
			if (start > count)
				throw new StringIndexOutOfBoundsException(start);
			if (end > count)
				end = count;
			// New length equals the old length plus the inserted length minus the removed span.
			// For example, "abcdef" with replace(1,3,"XYZ") gives 6+3-2=7 and "aXYZdef".
			int newCount = count + len - (end - start);
			if (newCount > value.length)
				expandCapacity(newCount);
			else if (shared)
				copy();
			// The tail is moved before str is written so the inserted characters do not overwrite
			// it. System.arraycopy handles the overlapping ranges.
			System.arraycopy(value, end, value, start + len, count - end);
			str.getChars(0, len, value, start);
			count = newCount;
		}
	}

	/**
	 * Returns a new string that contains a subsequence of
	 * characters currently contained in this string buffer. The
	 * substring begins at the specified index and extends to the
	 * end of this string buffer. 
	 *
	 * @param		start the beginning index, inclusive.
	 *
	 * @return the new string
	 */
	public String substring(int start)
	{
		return substring(start, count);
	}

	/**
	 * Returns a new string that contains a subsequence of
	 * characters currently contained in this string buffer. The
	 * substring begins at the specified <code>start</code> and
	 * extends to the character at index <code>end-1</code>.
	 *
	 * @param		start the beginning index, inclusive.
	 * @param		end the ending index, exclusive.
	 *
	 * @return the new string
	 */
	public String substring(int start, int end)
	{
		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		if (start > end)
			throw new StringIndexOutOfBoundsException(end - start);
		synchronized(classLock1)
		{
			// Unlike delete and replace, an end past the content throws instead of being clamped.
			if (end > count)
				throw new StringIndexOutOfBoundsException(end);
			return new String(value, start, end - start);
		}
	}

	/**
	 * Inserts the string representation of <code>dcm</code> argument
	 * into string buffer at specified character index <code>offset</code>.
	 *
	 * @param		offset offset in text buffer, before which to insert string.
     * @param       dcm string to insert into string buffer
	 */
	public void insert(int offset, String dcm)
	{
		if (dcm == null)
			dcm = String.valueOf(dcm);
		optiFlag = false;
		int len = dcm.length();
		synchronized(classLock1)
		{
			// The offset may equal count, which appends.
			if ((offset < 0) || (offset > count))
				throw new StringIndexOutOfBoundsException();

			int newCount = count + len;
			if (newCount > value.length)
				expandCapacity(newCount);
			else if (shared)
				copy();
			// Opens a gap of len characters at offset before the string is copied in.
			System.arraycopy(value, offset, value, offset + len, count - offset);
			dcm.getChars(0, len, value, offset);
			count = newCount;
		}
	}

	/**
	 * Inserts character at specified position into text buffer.
	 *
	 * @param		offset offset in text buffer, before which character is to be inserted
     * @param       ch character to insert into text buffer
	 */
	public void insert(int offset, char ch)
	{
		optiFlag = false;
		synchronized(classLock1)
		{
			if ((offset < 0) || (offset > count))
				throw new StringIndexOutOfBoundsException();
			int newCount = count + 1;
			if (newCount > value.length)
				expandCapacity(newCount);
			else if (shared)
				copy();
			System.arraycopy(value, offset, value, offset + 1, count - offset);
			value[offset] = ch;
			count = newCount;
		}
	}

	/**
	 * Returns a string representing the data in this string buffer.
	 * A new <code>String</code> object is created and initialized to
	 * contain the character sequence currently represented by this 
	 * string buffer. 
	 *
	 * @return		a string representation of the string buffer.
	 */
	public String toString()
	{
		synchronized(classLock1)
		{
			char[] newArr = new char[count];
			System.arraycopy(value, 0, newArr, 0, count);
			return new String(newArr);
		}
	}

	private void setShared()
	{
		shared = true;
	}
	
	private boolean optiFlag = false;
	private char cach[];
	/**
	 * Returns a copy of the current characters. The copy is cached and
	 * returned again until the buffer is modified.
	 *
	 * @return the characters of this buffer
	 */
	public char[] getValue()
	{
		// Returns the same cached array until a mutator clears optiFlag. Writing into the returned
		// array changes what later calls return.
		if (optiFlag)
			return cach;

		synchronized(classLock1)
		{
			char[] newArr = new char[count];
			System.arraycopy(value, 0, newArr, 0, count);
			cach = newArr;
			optiFlag = true;
			return newArr;
		}
	}
	
	/**
	 * Guards value and count. It is per instance, so separate buffers do not block each other.
	 */
	private Object classLock1 = new Object[0];
}

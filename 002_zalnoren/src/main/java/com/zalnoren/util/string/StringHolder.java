package com.zalnoren.util.string;

/**
 * StringHolder is a class that handles fast operations with strings.
 * <p>
 * It is a non synchronized class that decides how much place must be
 * allocated for a string and fills it when append() is called. delete()
 * doesn't shrink the buffer, it only clears the positon pointer, while
 * realDelete() also allocates a new buffer of the initial size.
 * <p>
 * Minor functions which exist in <code>StringBuffer</code> are provided, but
 * insert, replace and delete potentially can be slow. It also offers escape
 * features.
 */
public final class StringHolder {

	/**
	 * String buffer - a private array.
	 */
	private char[] theBuffer;

	/**
	 * The position thw object needs to handle.
	 */
	private int lastIndex;

	/**
	 * The increment that is used when additional size is needed.
	 */
	private int increment;

	/**
	 * The initial increment.
	 */
	private int initialIncrement;

	/**
	 * Increment size above which the increment is reset to the initial one.
	 */
	private static final int border = Math.round((float) (Math.PI * 1e6));

	/**
	 * Initial value of the increment multiplier.
	 */
	private static final double initialNum = Math.E;

	/**
	 * The step by which the increment multiplier grows.
	 */
	private static final double numIncr = Math.E;

	/**
	 * The current increment multiplier. It is increased whit numIncr.
	 */
	private double num;

	/**
	 * Used in append(int).
	 */
	private static final char[] dec = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9' };

	/**
	 * Hexadecimal decoder used in appendHex().
	 */
	private static final char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Default constructor.
	 */
	public StringHolder() {
		initialIncrement = 256;
		realDelete();
	}

	/**
	 * Creates an object with the specified initial increment.
	 * 
	 * @param incr
	 *            The initial increment.
	 */
	public StringHolder(int incr) {
		initialIncrement = incr;
		realDelete();
	}

	/**
	 * Creates an object initialised with the specified string.
	 * 
	 * @param val
	 *            The string with which the object is initialized.
	 */
	public StringHolder(final String val) {
		// Starts with the default increment of 256, then appends val.
		this();
		append(val);
	}

	/**
	 * Add an additional buffer to the str in case that there is no room in the
	 * current one.
	 * 
	 * @param size
	 *            The size needed to the str.
	 */
	public void addSize(final int size) {
		int length = lastIndex + size;

		if (length > theBuffer.length) {
			// Only an initial increment of 0 leads here. Without this, the modulo below would
			// divide by zero.
			if (increment == 0) {
				increment = 1;
			}
			// The length has to be changed because for just one char
			// appending one increment could be not enough.
			length += increment - length % increment;

			char[] temp = theBuffer;
			theBuffer = new char[length];

			// Copying memory.
			System.arraycopy(temp, 0, theBuffer, 0, temp.length);

			// Generating next increment.
			if (increment < border) {
				// The increment grows by a rising multiplier (e, 2e, 3e, ...): 256 becomes 695,
				// then 3778. Once it reaches border (3141593) it falls back to the initial
				// increment and multiplier.
				increment = (int) (increment * num);
				num += numIncr;
			} else {
				increment = initialIncrement;
				num = initialNum;
			}
		}
	}

	/**
	 * Append a String to the internel buffer.
	 * 
	 * @param s
	 *            The string that needs to be appended.
	 * @return Returns a reference to this object.
	 */
	public StringHolder append(final String s) {
		int length = s.length();
		addSize(length);
		for (int i = 0; i < length; i++) {
			theBuffer[lastIndex + i] = s.charAt(i);
		}
		lastIndex += length;
		return this;
	}

	/**
	 * Append a StringHolder to the internel buffer. The execution is much more
	 * fast that the function above because the chars data is copied directly.
	 * 
	 * @param s
	 *            The StringHolder that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final StringHolder s) {
		int length = s.lastIndex;
		addSize(length);
		// Only the other holder's used chars are copied, not its spare capacity.
		System.arraycopy(s.theBuffer, 0, theBuffer, lastIndex, length);
		lastIndex += length;
		return this;
	}

	/**
	 * Append a char array to the internel buffer.
	 * 
	 * @param s
	 *            The char array that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final char[] s) {
		return append(s, 0, s.length);
	}

	/**
	 * Append a char array to the internel buffer.
	 * 
	 * @param s
	 *            The char array that needs to be appended.
	 * @param offset
	 *            The offset from where to start coping.
	 * @param len
	 *            The len that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final char[] s, final int offset, final int len) {
		addSize(len);
		System.arraycopy(s, offset, theBuffer, lastIndex, len);
		lastIndex += len;
		return this;
	}

	/**
	 * Append a byte array to the internel buffer. The bytes are decoded with
	 * the platform default charset.
	 * 
	 * @param s
	 *            The byte array that needs to be appended.
	 * @param offset
	 *            The offset from where to start coping.
	 * @param len
	 *            The len that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final byte[] s, final int offset, final int len) {
		// Decoded with the default charset. The char count can differ from len, so the result goes
		// through append(String).
		return append(new String(s, offset, len));
	}

	/**
	 * Append a char to the internel buffer.
	 * 
	 * @param ch
	 *            The char that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final char ch) {
		addSize(1);
		theBuffer[lastIndex++] = ch;
		return this;
	}

	/**
	 * Append a int to the internal buffer.
	 * 
	 * @param n
	 *            The <code>int</code> that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final int n) {
		int length, t;
		length = 0;
		t = n;

		// Needed space calculation.
		do {
			t = t / 10;
			length++;
		} while (t != 0);

		// Negative digits are taken as 0 - (t % 10) because Java's remainder keeps the sign. n is
		// never negated, so Integer.MIN_VALUE is written correctly. Example: -123 writes '-', then
		// 3, 2, 1 from the right.
		if (n < 0) {
			addSize(length + 1);
			theBuffer[lastIndex++] = '-';
			t = n;

			// lastIndex already points past the '-', so the digits fill from there.
			for (int i = lastIndex + length - 1; i >= lastIndex; i--) {
				theBuffer[i] = dec[0 - (t % 10)];
				t = t / 10;
			}
		} else {
			addSize(length);
			t = n;

			for (int i = lastIndex + length - 1; i >= lastIndex; i--) {
				theBuffer[i] = dec[t % 10];
				t = t / 10;
			}
		}

		lastIndex += length;
		return this;
	}

	/**
	 * Appends integer as hexadecimal number.
	 * 
	 * @param n
	 *            The <code>int</code> that needs to be appended.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder appendHex(final int n) {
		return append(n, hex);
	}

	/**
	 * Generic method.
	 * 
	 * @param n
	 *            The <code>int</code> that needs to be appended.
	 * @param chars
	 *            The array which represent the convertion digits.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder append(final int n, final char[] chars) {
		int length, t;
		length = 0;
		t = n;
		// The digit array's length is the radix, and it needs at least two entries. appendHex(255)
		// gives "FF", and -255 gives "-FF" rather than a two's complement form.
		int num = chars.length;

		// Getting the needed space.
		do {
			t = t / num;
			length++;
		} while (t != 0);

		if (n < 0) {
			addSize(length + 1);
			theBuffer[lastIndex++] = '-';
			t = n;

			for (int i = lastIndex + length - 1; i >= lastIndex; i--) {
				theBuffer[i] = chars[0 - (t % num)];
				t = t / num;
			}
		} else {
			addSize(length);
			t = n;

			for (int i = lastIndex + length - 1; i >= lastIndex; i--) {
				theBuffer[i] = chars[t % num];
				t = t / num;
			}
		}

		lastIndex += length;
		return this;
	}

	/**
	 * Substitutes a char by escaped char. The escape char is doubled if
	 * encountered.
	 * 
	 * @param escapeChar
	 *            The char used for escaping.
	 * @param toEscape
	 *            The char that needs to be escaped.
	 * @param s
	 *            The String.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder escape(final char escapeChar, final char toEscape,
			final String s) {
		return escape(escapeChar, toEscape, toEscape, s);
	}

	/**
	 * Charecter substitution. The escape char is doubled if encountered.
	 * 
	 * @param escapeChar
	 *            The escape char.
	 * @param toEscape
	 *            The char that needs to be replaced.
	 * @param with
	 *            The char with which the toEscape char is replaced.
	 * @param s
	 *            The String that needs to be escaped.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder escape(final char escapeChar, final char toEscape,
			final char with, final String s) {
		// Example with '\\' and '"': a"b\ becomes a\"b\\.
		int length = s.length();

		// Reserve room for the worst case: every char escaped.
		addSize(length << 1);
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);

			if (c == escapeChar) {
				theBuffer[lastIndex++] = escapeChar;
				theBuffer[lastIndex++] = escapeChar;
			} else if (c == toEscape) {
				theBuffer[lastIndex++] = escapeChar;
				theBuffer[lastIndex++] = with;
			} else {
				theBuffer[lastIndex++] = c;
			}
		}

		return this;
	}

	/**
	 * Character substitution. The escape char is doubled if encountered.
	 * 
	 * @param escapeChar
	 *            The escape char.
	 * @param toEscape
	 *            The string of characters that needs to be replaced.
	 * @param with
	 *            The string of characters with which the toEscape array is
	 *            replaced.
	 * @param s
	 *            The String that needs to be escaped.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder escape(final char escapeChar, final String toEscape,
			final String with, final String s) {
		int length = s.length();
		// Reserve room for the worst case: every char escaped.
		addSize(length << 1);

		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);

			if (c == escapeChar) {
				theBuffer[lastIndex++] = escapeChar;
				theBuffer[lastIndex++] = escapeChar;
			} else {
				int index;

				// toEscape and with are parallel: the char at index i of toEscape is written as
				// escapeChar plus with.charAt(i), so with must be at least as long. The escape
				// char is tested first and is always doubled.
				if ((index = toEscape.indexOf(c)) != -1) {
					theBuffer[lastIndex++] = escapeChar;
					theBuffer[lastIndex++] = with.charAt(index);
				} else {
					theBuffer[lastIndex++] = c;
				}
			}
		}

		return this;
	}

	/**
	 * Appends the string with quotes, tabs, carriage returns and line feeds
	 * escaped the Java way.
	 * 
	 * @param s
	 *            The String that needs to be escaped.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder escapeJavaString(final String s) {
		// Quote, tab, CR and LF become \", \t, \r and \n, and a backslash becomes \\.
		return escape('\\', "\"\t\r\n", "\"trn", s);
	}

	/**
	 * Returns the char on the specified position. Compatible with the same
	 * function in StringBuffer.
	 * 
	 * @param i
	 *            The position of the char.
	 * @return The char at the <code>i</code>th position.
	 */
	public char charAt(final int i) {
		// Bounds are those of the buffer, not of length(): positions up to capacity() - 1 can be
		// read.
		return theBuffer[i];
	}

	/**
	 * Removes last n chars from the string.
	 * 
	 * @param n
	 *            The number of the removed elemnts counting from the last one.
	 */
	public void deleteLast(final int n) {
		// The result is clamped to 0 .. capacity(), so deleting more than the length leaves an
		// empty string.
		lastIndex -= n;
		if (lastIndex < 0) {
			lastIndex = 0;
		} else if (lastIndex > theBuffer.length) {
			lastIndex = theBuffer.length;
		}
	}

	/**
	 * Shrinks the StringHolder to the specified length.
	 * 
	 * @param n
	 *            The new length.
	 */
	public void shrinkTo(final int n) {
		// Clamped to 0 .. capacity(). A value above length() but within capacity exposes whatever
		// the buffer holds there.
		lastIndex = n;
		if (lastIndex < 0) {
			lastIndex = 0;
		} else if (lastIndex > theBuffer.length) {
			lastIndex = theBuffer.length;
		}
	}

	/**
	 * Sets the length of the string. If the length is less than the
	 * current one the string is shrinked, otherwise it is padded with spaces.
	 * 
	 * @param n
	 *            The new length.
	 */
	public void setLength(final int n) {

		if (lastIndex < n) {
			int net = n - lastIndex;
			for (int i = 0; i < net; i++) {
				append(' ');
			}
		} else {
			shrinkTo(n);
		}

	}

	/**
	 * Zero string. The buffer is kept.
	 */
	public void delete() {
		// Capacity and growth state stay as they are.
		lastIndex = 0;
	}

	/**
	 * Say goodbye to the stored string and allocates a new buffer of the
	 * initial size.
	 */
	public void realDelete() {
		// Also resets the growth state; the constructors rely on this to allocate the first
		// buffer. A negative initial increment makes the allocation throw.
		lastIndex = 0;
		increment = initialIncrement;
		theBuffer = new char[increment];
		num = initialNum;
	}

	/**
	 * Outputs string with char[].
	 * 
	 * @return String representation.
	 */
	public String toString() {
		return new String(theBuffer, 0, lastIndex);
	}

	/**
	 * Returns char[] which can be used for fast manual processing. e.g. a
	 * handmade end of the string is set here and so on.
	 * 
	 * @return The char[] buffer.
	 */
	public char[] getChars() {
		// The live buffer is returned. Only the first length() chars hold the string, and a later
		// growth replaces the array, leaving this reference stale.
		return theBuffer;
	}

	/**
	 * The length of the string.
	 * 
	 * @return The length of the string.
	 */
	public int length() {
		return lastIndex;
	}

	/**
	 * The allocated length of the string.
	 * 
	 * @return The allocated buffer.
	 */
	public int capacity() {
		return theBuffer.length;
	}

	/**
	 * The substring of the string.
	 * 
	 * @param from
	 *            The starting position of the return string.
	 * @param to
	 *            The ending position of the return string.
	 * @return The substring of the string.
	 */
	public String substring(final int from, final int to) {
		return new String(theBuffer, from, to - from);
	}

	/**
	 * Removes a region of the string.
	 * 
	 * @param from
	 *            The starting ponition of the removed string.
	 * @param to
	 *            The ending position of the removed string.
	 * @return The current string.
	 */
	public StringHolder delete(final int from, final int to) {
		return replace(from, to, "");
	}

	/**
	 * Removes the char from the string.
	 * 
	 * @param pos
	 *            The position at which the char to be removed.
	 * @return The current string.
	 */
	public StringHolder deleteCharAt(final int pos) {
		return replace(pos, pos + 1, "");
	}

	/**
	 * Region of the string replaced with line.
	 * 
	 * @param from
	 *            The starting position of where the string will be replaced.
	 * @param to
	 *            The ending position of where the string will be replaced.
	 * @param with
	 *            The string which will replace the region of the current string.
	 * @return The current string.
	 */
	public StringHolder replace(final int from, final int to, final String with) {
		// Works in place: the tail after to is shifted by net, with System.arraycopy handling the
		// overlap, then the new text is written. Example: replace(1, 3, "XYZ") on "hello" moves
		// "lo" one place right and gives "hXYZlo". The buffer grows only when the text gets
		// longer.
		int removeLen = to - from;
		int length = with.length();
		// Expected change of the length of the string.
		int net = length - removeLen;

		// Adjusting the size of the array.
		if (removeLen < length) {
			addSize(net);
		}

		// Moving data after removed zone.
		System.arraycopy(theBuffer, to, theBuffer, to + net, lastIndex - to);

		// Moving the new line on its position.
		for (int i = 0; i < length; i++) {
			theBuffer[from + i] = with.charAt(i);
		}
		lastIndex += net;

		return this;
	}

	/**
	 * Insets string at the offset position.
	 * 
	 * @param offset
	 *            The position at which to insert.
	 * @param str
	 *            The string to insert.
	 * @return The current StringHolder.
	 */
	public StringHolder insert(final int offset, final String str) {
		int length = str.length();
		// Expanding size if needed.
		addSize(length);
		// offset must be within 0 .. length(). The tail moves right by the inserted length, and
		// System.arraycopy handles the overlap.
		System.arraycopy(theBuffer, offset, theBuffer, offset + length,
				lastIndex - offset);

		for (int i = 0; i < length; i++) {
			theBuffer[offset + i] = str.charAt(i);
		}
		lastIndex += length;

		return this;
	}

	/**
	 * Insert a char at the position <code>offset</code>. One more place needed
	 * to add this char.
	 * 
	 * @param offset
	 *            The position at which to insert.
	 * @param ch
	 *            The char that needs to be inserted.
	 * @return Returns <code>reference</code> to this object.
	 */
	public StringHolder insert(final int offset, final char ch) {
		addSize(1);
		System.arraycopy(theBuffer, offset, theBuffer, offset + 1, lastIndex
				- offset);

		theBuffer[offset] = ch;
		lastIndex++;

		return this;
	}
}

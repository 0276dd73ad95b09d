package com.zalnoren.pgui.io;

import java.util.Vector;

/**
 * Class used as container of one INI file section.
 */
public class IniSection {

	/**
	 * String that determinate the key is commented.
	 */
	public static final String KEY_COMMENT_STRING = "//";
	
	/**
	 * String that determinate the current string is comment.
	 */
	public static final String COMMENT_STRING = "##";

	/**
	 * The name of this section.
	 */
	protected String sectionName;

	/**
	 * The keys of the section.
	 */
	protected Vector keys;

	/**
	 * The values of the section.
	 */
	protected Vector values;

	/**
	 * Creates new instance of the class.
	 * 
	 * @param sectionName - the new section name
	 */
	public IniSection(String sectionName) {
		// keys and values are parallel vectors: entry i is keys[i] = values[i]. Every change must
		// touch both at the same index.
		this.sectionName = sectionName;
		keys = new Vector();
		values = new Vector();
	}

	/**
	 * Adds the key located at the end of this section with value specified.
	 * 
	 * @param key - the adding key
	 * @param value - the adding value
	 */
	public void addKey(String key, String value) {
		// Duplicate keys are allowed; lookups by key find only the first.
		keys.addElement(key);
		values.addElement(value);
	}

	/**
	 * Returns <code>true</code> if the mapping for some Key exists.
	 * 
	 * @param key - the specified key
	 * @return <code>true</code> if the mapping for some Key exists else false
	 * 
	 * @see java.util.Dictionary#containsKey(java.lang.Object)
	 */
	public boolean containsKey(String key) {
		if (keys.indexOf(key) == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Deletes the Key in this section at the <code>index</code> specified.
	 * 
	 * @param index - the specific index
	 */
	public void deleteKey(int index) {
		// Only -1 and indexes past the end are skipped. Other negative values reach
		// removeElementAt, which throws.
		if (index == -1 || index > getKeyCount() - 1) {
			return;

		} else {
			keys.removeElementAt(index);
			values.removeElementAt(index);
		}
	}

	/**
	 * Deletes the Key from this section.
	 * 
	 * @param key - the specific key
	 * 
	 * @see java.util.Dictionary#remove(java.lang.Object)
	 */
	public void deleteKey(String key) {
		int index = keys.indexOf(key);

		if (index != -1) {
			keys.removeElementAt(index);
			values.removeElementAt(index);
		}
	}

	/**
	 * Returns the <code>key</code> index in this section.
	 * 
	 * @param key - the specific key
	 * @return the <code>key</code> index in this section
	 */
	public int getKeyIndex(String key) {
		return keys.indexOf(key);
	}

	/**
	 * Returns the String object of the index specified.
	 * 
	 * @param index - the specific index
	 * @return the String object of the index specified
	 */
	public String getKey(int index) {
		if (index == -1 || index > getKeyCount() - 1) {
			return null;

		} else {
			return (String) keys.elementAt(index);
		}
	}

	/**
	 * Returns the number of the keys in this section.
	 * 
	 * @return the number of the keys in this section
	 */
	public int getKeyCount() {
		return keys.size();
	}

	/**
	 * Returns the value to which the specified key is mapped in this
	 * dictionary. 
	 * 
	 * @param key - the specific key
	 * @return the value to which the key is mapped in this dictionary. the
	 *         value <code>null</code> is returned if the 
	 *         <code> key</code> is not mapped to any value in
	 *         this dictionary
	 *  
	 * @see java.util.Dictionary#get(Object)
	 */
	public String getValue(String key) {
		int index = keys.indexOf(key);

		if (index == -1) {
			return null;

		} else {
			return (String) values.elementAt(index);
		}
	}

	/**
	 * Returns the value of the index specified.
	 * 
	 * @param index - the specific index
	 * @return the value of the index specified
	 */
	public String getValue(int index) {
		if (index == -1 || index > getKeyCount() - 1) {
			return null;

		} else {
			return (String) values.elementAt(index);
		}
	}

	/**
	 * Returns the name of the section.
	 * 
	 * @return the name of the section 
	 */
	public String getName() {
		return sectionName;
	}

	/**
	 * Inserts the key at the index in this section.
	 * 
	 * @param index - the specific index
	 * @param key - the specific key
	 * @param value - the specific value
	 */
	public void insertKey(int index, String key, String value) {
		// index must lie in 0..getKeyCount(), or Vector throws.
		keys.insertElementAt(key, index);
		values.insertElementAt(value, index);
	}

	/**
	 * Sets the name of this section.
	 * 
	 * @param sectionName - changing the name
	 */
	public void setName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * Maps the specified <code> key</code> to the specified
	 * <code>value</code> in this dictionary. The key is added if
	 * it does not exist yet.
	 * 
	 * @param key - specifies the key that will be changed
	 * @param value - specifies the new value of the key
	 * 
	 * @see java.util.Dictionary#put(java.lang.Object,
	 * java.lang.Object)
	 */
	public void setValue(final String key, final String value) {
		// Replaces the value of the first matching key, otherwise appends a new entry.
		if (keys.indexOf(key) == -1) {
			addKey(key, value);

		} else {
			values.setElementAt(value, keys.indexOf(key));
		}
	}

	/**
	 * Comments the key specified.
	 * 
	 * @param key - the specified key
	 */
	public void commentKey(String key) {
		final int index = getKeyIndex(key);

		if (index == -1) {
			return;
		}

		if (!isCommentedKey(index)) {
			// "timeout" becomes "//timeout" and keeps its value. From then on, lookups need the
			// prefixed name.
			keys.setElementAt(KEY_COMMENT_STRING + (String) keys.elementAt(index), index);
		}
	}

	/**
	 * Uncomments the key specified.
	 * 
	 * @param key - the specified key
	 */
	public void uncommentKey(String key) {
		// Only an entry stored exactly as "//" + key is found. The name left after stripping the
		// prefix is trimmed.
		final int index = getKeyIndex(KEY_COMMENT_STRING + key);

		if (index == -1) {
			return;
		}

		if (isCommentedKey(index)) {
			String newString = ((String) keys.elementAt(index)).substring(
					KEY_COMMENT_STRING.length());
			keys.setElementAt(newString.trim(), index);
		}
	}

	/**
	 * Removes all commented keys from this section.
	 */
	public void removeCommentedKeys() {
		int keyCount = keys.size();

		// Walking backwards keeps the indexes not yet visited from shifting when an entry is
		// deleted.
		for (int i = keyCount - 1; i >= 0; i--) {
			if (((String) keys.elementAt(i)).startsWith(KEY_COMMENT_STRING)) {
				deleteKey(i);
			}
		}
	}

	/**
	 * Returns whether the key at the index specified is commented.
	 * 
	 * @param index - the specific index
	 * @return the key at the index specified is commented
	 */
	public boolean isCommentedKey(int index) {
		if (index == -1 || index > getKeyCount() - 1) {
			return false;

		} else {
			return ((String) keys.elementAt(index)).startsWith(KEY_COMMENT_STRING);
		}
	}

	/**
	 * Returns is the specified <code>key</code> commented.
	 * 
	 * @param key - the specified key
	 * @return the specified <code>key</code> is commented
	 */
	public boolean isCommentedKey(String key) {
		int keyIndex = getKeyIndex(key);

		if (keyIndex == -1) {
			return false;

		} else {
			return ((String) keys.elementAt(keyIndex)).startsWith(KEY_COMMENT_STRING);
		}
	}

	/**
	 * Adds comment string in this section.
	 * 
	 * @param key - the new comment string
	 */
	public void addComment(String key) {
		String string = key;

		// "note" becomes "##note"; a null key becomes "##null". The comment is stored as a key
		// with an empty value.
		if (string == null || !string.startsWith(COMMENT_STRING)) {
			string = COMMENT_STRING + string;
		}

		addKey(string, "");
	}

	/**
	 * Inserts comment string in this section in ordered specified by
	 * <code>index</code>.
	 * 
	 * @param index - the specified index
	 * @param key - the new comment string
	 */
	public void insertComment(int index, String key) {
		String string = key;

		if (string == null || !string.startsWith(COMMENT_STRING)) {
			string = COMMENT_STRING + string;
		}

		insertKey(index, string, "");
	}

	/**
	 * Remove all comments strings from this section.
	 */
	public void removeComments() {
		int keyCount = keys.size();

		// Walking backwards keeps the indexes not yet visited from shifting when an entry is
		// deleted.
		for (int i = keyCount - 1; i >= 0; i--) {
			if (((String) keys.elementAt(i)).startsWith(COMMENT_STRING)) {
				deleteKey(i);
			}
		}
	}

	/**
	 * Returns whether the key at <code>index</code> is a comment.
	 * 
	 * @param index
	 *            - the specified index
	 * @return whether the key at <code>index</code> is a comment
	 */
	public boolean isComment(int index) {
		if (index == -1 || index > getKeyCount() - 1) {
			return false;

		} else {
			return ((String) keys.elementAt(index)).startsWith(COMMENT_STRING);
		}
	}

	/**
	 * Returns the entry at the specified <code>index</code> as string.
	 * 
	 * @param index
	 *            - the specified index
	 * @return the entry at the specified <code>index</code> as string
	 */
	public String indexToString(int index) {
		if (index == -1 || index > getKeyCount() - 1) {
			return null;

		} else {
			String key = (String) keys.elementAt(index);

			// Comments are written bare; other entries are written as "key = value", and a null
			// value shows as "null".
			if (key != null && !key.startsWith(COMMENT_STRING)) {
				key = key + " = " + values.elementAt(index);
			}

			return key;
		}
	}

	/**
	 * Adds the new string in this section and parsing it to key and value.
	 * 
	 * @param key - the new string
	 */
	public void addString(String key) {
		String keyValuePair = key;

		if (keyValuePair != null && keyValuePair != "") {
			// Comment lines keep their "##" prefix.
			if (keyValuePair.startsWith(COMMENT_STRING)) {
				addComment(key);
				return;
			}

			// Splits at the first "=": "a = b=c" gives key "a" and value "b=c". A line such as
			// "//x = 5" becomes the commented key "//x". Lines with no "=" are dropped, so they
			// are lost on save.
			final int indexOf = keyValuePair.indexOf("=");

			if (indexOf != -1) {
				addKey(keyValuePair.substring(0, indexOf).trim(), keyValuePair
						.substring(indexOf + 1, keyValuePair.length()).trim());
			}
		}
	}

	/**
	 * Creates a copy of the class and returns the new object.
	 * 
	 * @return A copy of the class
	 */
	public synchronized IniSection duplicate() {
		IniSection clone = new IniSection(sectionName);
		// Vector.clone is shallow, but the elements are immutable Strings, so the copy's entries
		// change independently of this section.
		clone.keys = (Vector) keys.clone();
		clone.values = (Vector) values.clone();

		return clone;
	}

}

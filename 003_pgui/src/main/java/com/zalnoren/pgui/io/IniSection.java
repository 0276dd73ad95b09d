/*
 * Stores one section's entries as two parallel vectors, keys and values, where the same index
 * addresses a key and its value; each add, insert and delete changes both so they stay aligned.
 * Plain comments are kept as keys starting with "##" with an empty value, while a disabled entry
 * keeps its value and gets "//" before its key. addString turns a text line into an entry and
 * indexToString turns an entry back into a line.
 */
package com.zalnoren.pgui.io;

import java.util.Vector;

public class IniSection {
	
  public static final String KEY_COMMENT_STRING = "//";
  public static final String COMMENT_STRING = "##";

  /** The instance name. */
  protected String sectionName;

  protected Vector keys;
  protected Vector values;

  public IniSection(String name) {
    this.sectionName = name;
    // Create the vectors
    keys = new Vector();
    values = new Vector();
  }


  /**
   * The "##" prefix is added only when missing, e.g. "note" becomes "##note".
   */
  public void addComment(String key) {
    if(key == null || !key.startsWith(COMMENT_STRING)) 
      key = COMMENT_STRING+key;
    addKey(key, "");
  }

  /** Add the key value pair.
   * We don't test if the key was already added, so it is possible to keep two same keys in one section.
   * @param key 
   * @param value
   * */
  public void addKey(String key, String value) {
    // Keys are not unique; lookups by name use indexOf and so reach only the first match.
    keys.addElement(key);
    values.addElement(value);
  }

  /** Add a key to the section from key = value string
   * @param str
   */
  public void addString(String str){
    if(str == null || str == "") return;
    
    if(str.startsWith(COMMENT_STRING)) {
      addComment(str);
      return;
    }

  	String key;
  	String value;
  	// Splits on the first '=', so "a = b=c" gives key "a" and value "b=c"; a line with no '=' is
  	// dropped.
  	int index = str.indexOf("=");
  	if(index == -1) return;
  	
  	key = str.substring(0, index).trim();
  	value = str.substring(index+1, str.length()).trim();
  	
	addKey(key, value);
  }


  public void commentKey(String kname) {
    int index = getKeyIndex(kname);
    if(index == -1) return;
    if(isCommentedKey(index)) return;
    // Prefixes "//" in place and keeps the value, e.g. key "size" becomes "//size"; uncommentKey
    // reverses this.
    keys.setElementAt(KEY_COMMENT_STRING+(String)keys.elementAt(index), index);
  }

  public boolean containsKey(String key) {
    return keys.indexOf(key) != -1;
  }

  public void deleteKey(int key) {
    if(key == -1 || key > (getKeyCount() - 1)) return;
    keys.removeElementAt(key);
    values.removeElementAt(key);
  }
  
  /** Deletes the entire key value pair.
   * @param key  */
  public void deleteKey(String key) {
    int index = keys.indexOf(key);
    if(index != -1) {
      keys.removeElementAt(index);
      values.removeElementAt(index);
    }
  }

  /** Makes a deep copy of the current section. */
  public synchronized IniSection duplicate() {
    // Cloning gives the copy its own vectors; the String elements are shared but immutable, so
    // later edits to either section leave the other alone.
    IniSection sec = new IniSection(sectionName);
    sec.keys = (Vector)keys.clone();
    sec.values = (Vector)values.clone();
    return sec;
  }


  public String getKey(int index) {
    if(index == -1 || index > (getKeyCount() - 1)) return null;
    return (String)keys.elementAt(index);
  }

  public int getKeyCount() {
    return keys.size();
  }

  public int getKeyIndex(String key) {
    return keys.indexOf(key);
  }
  
  /** Return the instance name */
  public String getName() {
    return sectionName;
  }

  public String getValue(int index) {
    if(index == -1 || index > (getKeyCount() - 1)) return null;
    return (String)values.elementAt(index);
  }

  /**
   * @param key
   * @return the value
   */
  public String getValue(String key) {
    int index = keys.indexOf(key);
    if(index == -1) return null;
    return (String)values.elementAt(index);
  }

  /** Returns the key-value pair in the format key = value at the given index */
  public String indexToString(int index) {
    if(index == -1 || index > (getKeyCount() - 1)) return null;

    String str = (String)keys.elementAt(index);
    // Comment keys are returned without their empty value, while a "//" key is still written as
    // "//key = value" and so reloads as a disabled entry.
    if(str == null || str.startsWith(COMMENT_STRING)) return str;

    str = str + " = " + values.elementAt(index);
    return str;
  }
      
  public void insertComment(int index, String key) {
    if(key == null || !key.startsWith(COMMENT_STRING)) 
      key = COMMENT_STRING+key;
    insertKey(index, key, "");
  }

  /** Inserts key at the given index. */
  public void insertKey(int index, String key, String value) {
    // No bounds check: Vector throws ArrayIndexOutOfBoundsException for an index below 0 or above
    // the key count.
    keys.insertElementAt(key, index);
    values.insertElementAt(value, index);
  }

  public boolean isComment(int index) {
    if (index == -1 || index > (getKeyCount() - 1)) return false;
    return ((String) keys.elementAt(index)).startsWith(COMMENT_STRING);
  }

  public boolean isCommentedKey(int index) {
    if(index == -1 || index > (getKeyCount() - 1)) return false;  	
    String value = (String)keys.elementAt(index);
    return value.startsWith(KEY_COMMENT_STRING);
  }
  
  public boolean isCommentedKey(String kname){
    int index = getKeyIndex(kname);
    // Falls back to the prefixed name, so both "size" and "//size" find a disabled entry named
    // size.
    if(index == -1) index = getKeyIndex(KEY_COMMENT_STRING+kname);
    if(index == -1) return false;
    String value = (String)keys.elementAt(index);
    return value.startsWith(KEY_COMMENT_STRING);
  }

  public void removeCommentedKeys() {
    String key;
    // Walking from the end means a deletion does not shift entries still to be visited.
    for(int i = keys.size()-1; i >= 0; i--) {
      key = (String)keys.elementAt(i);
      if(key.startsWith(KEY_COMMENT_STRING))
        deleteKey(i);
    }
  }

  /** Deletes all comments from the instance */
  public void removeComments() {
    String key;
    for(int i = keys.size()-1; i >= 0; i--) {
      key = (String)keys.elementAt(i);
      if(key.startsWith(COMMENT_STRING))
        deleteKey(i);
    }
  }
  
  public void setName(String name){
    this.sectionName = name;
  }
  
  public void setValue(String key, String value) {
    // Replaces the value of the first matching key, or appends a new entry when the key is absent.
    if(keys.indexOf(key) == -1)
      addKey(key, value);
    else
      values.setElementAt(value, keys.indexOf(key));
  }
  
  public void uncommentKey(String kname){
    // Only the exact key "//" plus the name is matched; the prefix is stripped and the rest
    // trimmed before storing.
    int index = getKeyIndex(KEY_COMMENT_STRING+kname);
    if(index == -1) return;
    if(isCommentedKey(index)){
      String nkey = (String)keys.elementAt(index);
      nkey = nkey.substring(KEY_COMMENT_STRING.length());
      keys.setElementAt(nkey.trim(), index);
    }
  }  
}

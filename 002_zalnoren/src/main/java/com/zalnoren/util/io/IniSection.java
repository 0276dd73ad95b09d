/*
 * Stores one named INI section as two parallel Vectors of keys and values, where position i in one
 * belongs with position i in the other. Parsed lines arrive through addString. Whole-line comments
 * are stored as keys starting with "##" with an empty value, while keys disabled by commentKey
 * carry a "//" prefix. Lookups by key use exact, case-sensitive matching and return the first
 * occurrence. indexToString turns an entry back into the line form that IniFile saves.
 */
package com.zalnoren.util.io;

import java.util.Vector;

public class IniSection {
  
    /**
     * Prefix that marks a key as commented out while keeping its value.
     */
    public static final String KEY_COMMENT_STRING = "//";
    /**
     * Prefix that marks a whole-line comment, stored as a key with an empty value.
     */
    public static final String COMMENT_STRING = "##";
    protected String sectionName;
    /**
     * Parallel to values: the key at index i belongs with the value at index i, so every change
     * must touch both lists.
     */
    protected Vector keys;
    protected Vector values;

    public IniSection(String sectionName) {
        this.sectionName = sectionName;
        this.keys = new Vector();
        this.values = new Vector();
    }


    
    /**
     * Appends without checking for an existing key, so duplicates can exist and lookups see only
     * the first.
     */
    public void addKey(String key, String newValue) {
            keys.addElement(key);
            values.addElement(newValue);
    }
    
    
    /**
     * Exact, case-sensitive match through equals.
     */
    public boolean containsKey(String key){
        if (keys.indexOf(key) != -1){
            return true;
        } else{
            return false;
        }
    }

    
    /**
     * Ignores -1 and indexes past the end; any other negative index throws from the Vector.
     */
    public void deleteKey(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
        } else {
            keys.removeElementAt(index);
            values.removeElementAt(index);
        }
    }

    
    public void deleteKey(String key) {
        int index = keys.indexOf(key);
        if (index == -1) {
        } else{
            keys.removeElementAt(index);
            values.removeElementAt(index);
        }
    }

    
    public int getKeyIndex(String key) {
        return keys.indexOf(key);
    }

    
    public String getKey(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
            return null;
        }
        return (String) keys.elementAt(index);
    }

    
    public int getKeyCount() {
        return keys.size();
    }

    
    public String getValue(String key){
        int index = keys.indexOf(key);
        if (index == -1) {
            return null;
        }
        return (String) values.elementAt(index);

    }

    
    public String getValue(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
            return null;
        }
        return (String) values.elementAt(index);

    }

    
    public String getName() {
        return sectionName;
    }

    
    /**
     * No bounds check: the index must lie from 0 to the key count, or Vector throws. keys is
     * changed first, so a failure there leaves both lists untouched.
     */
    public void insertKey(int index, String key, String value) {
        keys.insertElementAt(key, index);
        values.insertElementAt(value, index);
    }

    
    public void setName(String newName) {
        sectionName = newName;
    }

    
    /**
     * Adds the pair when the key is missing; otherwise replaces the value of the first matching
     * key.
     */
    public void setValue(String key, String newValue){
        if (keys.indexOf(key) == -1) {
            this.addKey(key, newValue);
        } else{
            values.setElementAt(newValue, keys.indexOf(key));
        }
    }

    
    /**
     * Prefixes the stored key, so "port" becomes "//port" and keeps its value; lookups by "port"
     * then miss it.
     */
    public void commentKey(String key) {
        int index = getKeyIndex(key);
        if (index == -1) {
            return;
        }
        if (isCommentedKey(index) == false) {
            keys.setElementAt(KEY_COMMENT_STRING + (String) keys.elementAt(index), index);
        }
    }

    
    public void removeAllElements() {
        keys.removeAllElements();
        values.removeAllElements();
    }

    
    /**
     * Finds the exact "//" plus key entry, strips the prefix and trims, so "//port" returns to
     * "port".
     */
    public void uncommentKey(String key) {
        int index = getKeyIndex(KEY_COMMENT_STRING + key);
        if (index == -1) {
            return;
        }
        if (isCommentedKey(index)) {
            String uncommented = (String) keys.elementAt(index);
            uncommented = uncommented.substring((KEY_COMMENT_STRING).length());
            keys.setElementAt(uncommented.trim(), index);
        }
    }

    
    public void removeCommentedKeys() {
        int size = keys.size();
        // Walks backward so that a removal does not shift entries still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            if (((String) keys.elementAt(i)).startsWith(KEY_COMMENT_STRING)) {
                deleteKey(i);
            }
        }
    }

    
    public boolean isCommentedKey(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
            return false;
        }
        return ((String) keys.elementAt(index)).startsWith(KEY_COMMENT_STRING);
    }

    
    /**
     * Checks the plain key first, then its commented form.
     */
    public boolean isCommentedKey(String key) {
        int index = getKeyIndex(key);
        if (index == -1) {
            index = getKeyIndex(KEY_COMMENT_STRING + key);
        }
        if (index == -1) {
            return false;
        }
        return ((String) keys.elementAt(index)).startsWith(KEY_COMMENT_STRING);

    }

    
    public void addComment(String comment) {
        String commentKey = comment;
        // A comment without the prefix gets one, so "note" becomes "##note"; null becomes "##null"
        // through string concatenation.
        if (commentKey == null || commentKey.startsWith(COMMENT_STRING) == false) {
            commentKey = COMMENT_STRING + commentKey;
        }
        this.addKey(commentKey, "");
    }

    
    public void insertComment(int index, String comment) {
        String commentKey = comment;
        if (commentKey == null || commentKey.startsWith(COMMENT_STRING) == false) {
            commentKey = COMMENT_STRING + commentKey;
        }
        this.insertKey(index, commentKey, "");
    }

    
    public void removeComments() {
        int size = keys.size();
        for (int i = size - 1; i >= 0; i--) {
            if (((String) keys.elementAt(i)).startsWith(COMMENT_STRING)) {
                deleteKey(i);
            }
        }
    }

    
    public boolean isComment(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
            return false;
        }
        return ((String) keys.elementAt(index)).startsWith(COMMENT_STRING);
    }

    
    /**
     * Renders one entry as a saved line: key "port" with value "80" gives "port = 80". Comments
     * and null keys come back as the bare key.
     */
    public String indexToString(int index) {
        if (index == -1 || index > getKeyCount() - 1) {
            return null;
        }
        String key = (String) keys.elementAt(index);
        if (key == null || key.startsWith(COMMENT_STRING)) {
            return key;
        } else {
            return key + " = " + this.values.elementAt(index);
        }
    }

    
    /**
     * Splits at the first '=', so "a = b=c" gives key "a" and value "b=c"; lines without '=' are
     * dropped.
     */
    public void addString(String line) {
        if (line == null || line == "") {
            return;
        } else if (line.startsWith(COMMENT_STRING)) {
            addComment(line);
            return;
        }
        int equalsIndex = line.indexOf("=");
        if (equalsIndex == -1) {
            return;
        }
        String keyString = line.substring(0, equalsIndex).trim();
        String valueString = line.substring(equalsIndex + 1, line.length()).trim();
        addKey(keyString, valueString);
    }

    
    /**
     * Clones both vectors, so the copy's lists change independently while the strings themselves
     * are shared.
     */
    public synchronized IniSection duplicate() {
        IniSection section = new IniSection(this.sectionName);
        section.keys = (Vector) keys.clone();
        section.values = (Vector)values.clone();
        return section;
    }
}

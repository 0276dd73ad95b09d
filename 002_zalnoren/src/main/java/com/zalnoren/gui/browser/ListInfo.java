package com.zalnoren.gui.browser;

/**
* ListInfo is support class for handling lists.
*/

final class ListInfo {

/**
 * OL_* values are ORDERED sub types and UL_* values are UNORDERED sub types. The numbers overlap,
 * so sub_type only means something together with type.
 */
public static final int OL_i = 4;
public static final int OL_I = 3;
public static final int OL_a = 2;
public static final int OL_A = 1;
public static final int OL_NUM = 0;

public static final int UL_SQUARE = 2;
public static final int UL_CIRCLE = 1;
public static final int UL_DISC = 0;

public static final int DIRECTORY = 3;
public static final int MENU = 2;
public static final int ORDERED = 1;
public static final int UNORDERED = 0;

private int sub_type = UL_DISC;
private int count = 1;
/**
 * Stays -1 until setType or init is called; the constructor does not set it.
 */
private int type = -1;

/**
 * Each item takes the current count and then count advances, so setCount sets the number of the
 * next item.
 */
public  EditorListItem newEditorListItem(DocContainer doc, int pos) { 
	/**
	* newEditorListItem support list handling and updateing the current number of
	* the list item.
	*/
	EditorListItem result = new EditorListItem( doc, pos, 
		type, sub_type, count);
	count++;
	return result;
}

public void setCount(int new_count) { 
	/**
	* setCount sets list item count.
	*/
	count = new_count;
}

public void setSubType(int new_sub_type) { 
	sub_type = new_sub_type;
}

public int getType() { 
	/**
	* getType returns the type of list.
	*/
	return type;
}

public void setType(int new_type) { 
	/**
	* setType sets the type of the list.
	*/
	type = new_type;
}

public void init() { 
	/**
	* init reset current list to unordered list and set the count to default
	* value.
	*/
	type = ListInfo.UNORDERED;
	sub_type = ListInfo.UL_DISC;
	count = 1;		
}

	ListInfo() { //this is started for each list open
		/**
		* The current context of any list is contained in ListInfo class
		* instance.
		*/
		sub_type = UL_DISC;
		count = 1;
		}
}

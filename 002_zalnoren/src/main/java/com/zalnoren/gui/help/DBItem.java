package com.zalnoren.gui.help;

import com.zalnoren.gui.CHelpEnvironment;

/**
 * Class represents document database. Every object of this class contains 
 * information about type, name and item name of specified database.
 */
public class DBItem {
	/**
	 * Name of item.
	 */
	private String itemName;
	
	/**
	 * Name of database.
	 */
	private String dbName;
	
	/**
	 * Type of the database.
	 */
	private int type;
	
	/**
	 * Creates new instance of this class.
	 * 
	 * @param type - type of the new document.
	 * @param name - name of the new document.
	 */
	public DBItem(int type, String name) {
		
		this.type = type;
		this.dbName = name;
		// Only type 0 is API; any other value is labelled GUIDE. Example: DBItem(0, "core")
		// displays as "API, core".
		if (type == CHelpEnvironment.API_TYPE) {
			itemName = "API, " + dbName;
		} else {
			itemName = "GUIDE, " + dbName;
		}
	}

	/**
	 * Returns the name of this document database.
	 * @return the name of the document database.
	 */
	public String getName() {
		return dbName;
	}
	
	/**
	 * Returns the type of this database.
	 * @return the type of this database.
	 */
	public int getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return itemName;
	}
}

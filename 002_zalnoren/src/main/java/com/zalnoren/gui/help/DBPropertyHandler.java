package com.zalnoren.gui.help;

import java.io.File;
import java.io.IOException;

/**
 * Utility class for managing document database properties.
 */
public class DBPropertyHandler {

	/**
	 * Deletes the document database files and the database directory.
	 * 
	 * @param dbDirectory
	 *            Directory, which contents should be deleted.
	 */
	public static void deleteDBDir(String dbDirectory) {
		// Files go first because File.delete removes a directory only when empty. Any other file
		// left inside keeps the directory.
		deleteFile(new File(dbDirectory, "package.dml"));
		deleteFile(new File(dbDirectory, "index.db"));
		deleteFile(new File(dbDirectory, "indexMapping.db"));
		deleteFile(new File(dbDirectory, "clasesdml.db"));
		deleteFile(new File(dbDirectory));
	}
	
	/**
	 * Deletes file if it exists.
	 * @param file - file to delete.
	 */
	private static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * This method saves the metadata for the document database in ini file.
	 * 
	 * @param isApi
	 *            True if database with name specified in dbname parameter is API
	 *            documents.
	 * @param name
	 *            Document database item name.
	 * @param doc
	 *            Documents home directory.
	 * @param dir
	 *            Database type is package directory.
	 */
	public static void writeDataBase(boolean isApi, String name, String doc,
			boolean dir) {
		String value = "";
		if (isApi) {
			value = IniManager.getDatabasesValue("APIs");
		} else {
			value = IniManager.getDatabasesValue("GUIDEs");
		}
		// Names are kept as one " : "-separated string. Adding "c" to "a : b" gives "a : b : c",
		// and a name already listed is not added twice.
		if (value.equals("")) {
			value = name;
		} else {
			if (getIndexOfDB(value, name) == -1) {
				value = value + " : " + name;
			}
		}
		if (isApi) {
			IniManager.putDatabasesValue("APIs", value);
		} else {
			IniManager.putDatabasesValue("GUIDEs", value);
		}
		IniManager.putDatabasesValue(name + ":help.doc", doc);
		IniManager.putDatabasesValue(name + ":package.directory", new Boolean(
				dir).toString());
		
		// A failed save is ignored.
		try {
			IniManager.save();
		} catch (IOException el) {
		}
	}

	/**
	 * Returns the index of the given database name in the " : " separated
	 * list of all databases, or -1 if it is not found.
	 */
	private static int getIndexOfDB(String allDBs, String dbName) {
		// A plain indexOf would accept a name that is only a prefix of a longer one. A hit counts
		// only when " :" follows it or it ends the string. Example: "core" in "core : ext" gives
		// sepIndex 0+4+1 = 5, the ':'.
		int index = allDBs.indexOf(dbName);
		
		while (index != -1) {
			int dbLength = dbName.length();
			int sepIndex = index + dbLength + " :".length() - 1;
			boolean startsEntry = index == 0 || allDBs.startsWith(" : ", index - 3);
			
			if (sepIndex < allDBs.length()) {
				if (startsEntry && allDBs.charAt(sepIndex) == ':') {
					return index;
				}
				// The next search starts past this hit.
				index = allDBs.indexOf(dbName, sepIndex);
			} else if (startsEntry && index + dbLength == allDBs.length()) {
				return index;
			} else {
				break;
			}
		}
		
		return -1;
	}

	/**
	 * Deletes document database with specified name.
	 * 
	 * @param name
	 *            Document database item name.
	 * @param isApi
	 *            True if database with name specified in dbname parameter is API
	 *            documents.
	 * @param dbDir
	 *            Database directory.
	 */
	public static void deleteDataBase(String name, boolean isApi, String dbDir) {
		String value = "";
		if (isApi) {
			value = IniManager.getDatabasesValue("APIs");
		} else {
			value = IniManager.getDatabasesValue("GUIDEs");
		}
		int index = getIndexOfDB(value, name);
		if (index != -1) {
			
			try {
				IniManager.deleteDatabasesValue(name + ":help.doc");
				IniManager.deleteDatabasesValue(name + ":package.directory");
			} catch (Exception iniEx) {
			}
			String beforeValue = "";
			String afterValue = "";
			int afterIndex = index + name.length();
			
			if (index != 0) {			
				// A non-first entry also takes the " : " before it. Removing "b" from "a : b : c"
				// (index 4) gives "a" + " : c" = "a : c".
				beforeValue = value.substring(0, index - 3);
			} else {
				// The first entry takes the separator after it. Removing "a" from "a : b" gives
				// "b".
				if (value.indexOf(" : ", afterIndex) != -1) {
					afterIndex += " : ".length();
				}
			}		
				
			afterValue = value.substring(afterIndex);
			value = beforeValue + afterValue;
			
			if (isApi) {
				IniManager.putDatabasesValue("APIs", value);
			} else {
				IniManager.putDatabasesValue("GUIDEs", value);
			}	
		}

		// Saving and deleting the directory happen even when the name was not listed.
		try {
			IniManager.save();
		} catch (IOException er) {
			return;
		}
		deleteDBDir(dbDir);
	}

	/**
	 * Returns directory, where documents for specified in "name" attribute
	 * database name are placed.
	 * 
	 * @param dbName
	 *            Name of documents database.
	 * @return Documents home directory for given database.
	 */
	public static String getDocDirectory(String dbName) {
		String docPath = IniManager.getDatabasesValue(dbName + ":help.doc");
		int index = docPath.indexOf("<docs_home>");
		// The text before the placeholder is dropped. "<docs_home>/api" with docs.home "/opt/docs"
		// becomes "/opt/docs/api".
		if (index != -1) {
			docPath = System.getProperty("docs.home")
					+ docPath
							.substring(index + "<docs_home>".length());
		}
		return docPath;
	}

	/**
	 * Sets root documents directory for specified document database.
	 * 
	 * @param dbName
	 *            Given document database item name.
	 * @param docDir
	 *            New root documents directory path for database with name
	 *            dbName.
	 */
	public static void setDocDirectory(String dbName, String docDir) {
		// Does not call IniManager.save.
		IniManager.putDatabasesValue(dbName + ":help.doc", docDir);
	}

	/**
	 * If specified database is package directory, this method returns true. If
	 * specified database isn't package directory or Help Browser can't
	 * determinate it type, method returns false.
	 * 
	 * @param dbName
	 *            Given document database item name.
	 * @return True if specified database is package directory.
	 */
	public static boolean isPackageDirectory(String dbName) {
		String isPkgDir = IniManager
				.getDatabasesValue(dbName + ":package.directory");
		// Only "true", in any case, yields true; other values yield false.
		return (Boolean.valueOf(isPkgDir)).booleanValue();
	}

	/**
	 * Return all consisting in database documents API.
	 * 
	 * @return String with colon separated API documents names.
	 */
	public static String getApis() {
		return IniManager.getDatabasesValue("APIs");
	}

	/**
	 * Return all consisting in database documents Guides.
	 * 
	 * @return String with colon separated guides names.
	 */
	public static String getGuides() {
		return IniManager.getDatabasesValue("GUIDEs");
	}
}

/*
 * Supplies GUI text and numbers from a resource bundle, and reads and writes user settings kept in
 * an INI file under the JPD home directory. A static initializer loads both sources once, when the
 * class is first used. After that, every lookup reads the in-memory copies. If a key is absent or
 * can't be parsed, the lookup returns the caller's default or null. Persistent setters change only
 * the in-memory INI, so save must be called to write those changes to disk.
 */
package com.zalnoren.jpd.profiler.gui;

import com.zalnoren.gui.resource.PropertyHolder;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.io.IniSection;
import com.zalnoren.util.log.Log;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceManager {
	private static final String propsName = "profiler";
	/**
	 * The path is fixed at class load, from whatever home directory SecurityManager returns at
	 * that moment.
	 */
	private static final String iniName = com.zalnoren.jpd.SecurityManager.getJPDHome() + File.separator + "profiler.ini";

	/**
	 * At most one of resBundle and propHolder gets set, depending on the
	 * internationalization.enabled property; getProp checks resBundle first.
	 */
	private static ResourceBundle resBundle = null;
	private static PropertyHolder propHolder = null;
	private static IniFile ini = new IniFile();

	static {
		// Properties load before the INI. A failure in either is logged and swallowed, so the
		// class still initializes, with empty sources.
		loadProps();
		loadIni();
	}

	private static void loadProps() {
		try {
			String s = System.getProperty("internationalization.enabled");
			// Only the text "true", in any case, selects the locale-aware ResourceBundle. An
			// absent or different value uses PropertyHolder with this class's loader.
			if (s != null && s.equalsIgnoreCase("true")) {
				// ResourceBundle.getBundle throws MissingResourceException instead of returning
				// null, so a missing file ends up in the catch below.
				resBundle = ResourceBundle.getBundle(propsName, Locale.getDefault());
				if (resBundle == null)
					Log.print("Resource file 'profiler.properties' not found!");
			} else {
				propHolder = PropertyHolder.getBundle(propsName, ResourceManager.class.getClassLoader());
				if (propHolder == null)
					Log.print("Resource file 'profiler.properties' not found!");
			}
		} catch (Exception e) {
			Log.print("Error reading properties file.");
		}
	}

	private static void loadIni() {
		try {
			// A missing or unreadable file leaves ini empty, so later persistent reads fall back
			// to their defaults.
			ini.load(new File(iniName));
		} catch (Exception e) {
			Log.printDebug("Error reading ini file.");
		}
	}

	public static void save() throws Exception {
		ini.save(new File(iniName));
	}

	public static String getProp(String key) {
		try {
			// ResourceBundle.getString throws on an unknown key; the catch turns that, and any
			// PropertyHolder failure, into null.
			return resBundle != null ? resBundle.getString(key) : propHolder != null ? propHolder.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		String s = getProp(key);
		if (s == null) {
			Log.printDebug("RES.getString", "Error in " + key);
			return def;
		}
		return s;
	}

	public static String getPersistentString(String section, String key) {
		return ini.getValue(section, key);
	}

	public static String getPersistentString(String section, String key, String def) {
		String s = ini.getValue(section, key);
		return s != null ? s : def;
	}

	public static void setPersistentString(String section, String key, String value) {
		ini.setValue(section, key, value);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int def) {
		try {
			// A missing key gives parseInt(null), and Integer.parseInt throws
			// NumberFormatException for null, so def is returned.
			return parseInt(getProp(key));
		} catch (NumberFormatException e) {
			Log.printDebug("RES.getInt", "Error in " + key);
			return def;
		}
	}

	public static int getPersistentInt(String section, String key) {
		return getPersistentInt(section, key, 0);
	}

	public static int getPersistentInt(String section, String key, int def) {
		try {
			return parseInt(getPersistentString(section, key));
		} catch (NumberFormatException e) {
			Log.printDebug("RES.getPersistentInt", "Error in " + key);
			return def;
		}
	}

	public static void setPersistentInt(String section, String key, int value) {
		// Values are always written in decimal, so a stored "0x1F" reads back as "31" after a
		// round trip through this setter.
		ini.setValue(section, key, Integer.toString(value, 10));
	}

	public static int parseInt(String s) throws NumberFormatException {
		// Only a lowercase "0x" prefix selects hex. For example, "0x1F" parses as 31, but "0X1F"
		// throws, and callers then return their default.
		return s != null && s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
	}

	public static boolean getPersistentBoolean(String section, String key) {
		return getPersistentBoolean(section, key, false);
	}

	public static boolean getPersistentBoolean(String section, String key, boolean def) {
		String s = ini.getValue(section, key);
		if (s != null) {
			// Any stored value other than "true" in some case, such as "yes" or "1", reads as
			// false. The default applies only when the key is absent.
			return convertBoolean(s);
		} else {
			Log.printDebug("RES.getPersistentBoolean", "Error in " + key);
			return def;
		}
	}

	public static void setPersistentBoolean(String section, String key, boolean b) {
		ini.setValue(section, key, String.valueOf(b));
	}

	public static boolean convertBoolean(String s) {
		// A null argument returns false, because equalsIgnoreCase on the literal accepts null.
		return "true".equalsIgnoreCase(s);
	}
	
	public static boolean convertBoolean(String str, boolean defaultValue) {
		if (str == null) {
			return defaultValue;
		}
		
		return "true".equalsIgnoreCase(str);
	}

	public static void deletePersistentKey(String section, String key) {
		IniSection sec = ini.getSection(section, false);
		// If the section does not exist, there is no key to delete, and the call does nothing.
		if (sec != null) {
			sec.deleteKey(key);
		}
	}
}

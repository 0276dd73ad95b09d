package com.zalnoren.gui.help;

import com.zalnoren.pgui.KeyStroke;
import com.zalnoren.util.io.IniFile;
import com.zalnoren.util.io.IniSection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * This class provides methods for access to the Help initialize file.
 * Help.ini is divided to sections:<BR>
 * 		<I>[HELP_FRAME]</I>;<BR>
 *		<I>[DATABASES]</I>;<BR>
 *		<I>[HELP_OPTIONS]</I>;<BR>
 *		<I>[SHORTCUTS]</I> - contains shortcuts and its names;<BR> 
 *		<I>[TIPS]</I> - contains contents of the tips of the day.<BR>
 * User must set the value of system property <I>help.home</I> to the directory
 * where is the help.ini file. 
 */
public class IniManager {
	/** The file that contains the help initialization parameters */
	private final static File INI_FILE =
        new File(System.getProperty("help.home"), File.separator + "help.ini");
	/** The loaded help.ini file */
	private static IniFile iniFile;
	/** The IniSection with content of actual section */
	private static IniSection helpSect, optionsSect, shortcutsSect,
        tipsSect, databasesSect;

	/**
	 * Initializes the IniManager.
	 */
	static{
		// Sections are read in the order below and the first missing one throws. The catch below
		// takes every failure, including a failed load, so that section field and every later one
		// stay null.
		try{
			iniFile = new IniFile();
			iniFile.load(INI_FILE);
			
			// Each null check throws MissingResourceException, which the catch at the end of this
			// block absorbs.
			helpSect = iniFile.getSection("HELP_FRAME", true);
			if (helpSect == null)
				throw new MissingResourceException("section [" + "HELP_FRANE"
                    + "] not found in " + INI_FILE.getName(), "", "");

			optionsSect = iniFile.getSection("HELP_OPTIONS", true);
			if (optionsSect == null)
				throw new MissingResourceException("section [" + "HELP_OPTIONS"
                    + "] not found in " + INI_FILE.getName(), "", "");

			shortcutsSect = iniFile.getSection("SHORTCUTS", true);
			if (shortcutsSect == null)
				throw new MissingResourceException("section [" + "SHORTCUTS"
                    + "] not found in " + INI_FILE.getName(), "", "");

			tipsSect = iniFile.getSection("TIPS", true);
			if (tipsSect == null)
				throw new MissingResourceException("section [" + "TIPS"
                    + "] not found in " + INI_FILE.getName(), "", "");
			
			databasesSect = iniFile.getSection("DATABASES", true);
			if (databasesSect == null)
				throw new MissingResourceException("section [" + "DATABASES"
                    + "] not found in " + INI_FILE.getName(), "", "");
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Gets the value of the key <I>key</I> from the help section.
     *
     * @param key - full name of the key
     * @return the value
     * @throws MissingResourceException if the key is not found in .Ini file.
     */
	public static String getHelpValue(String key){
		// helpSect stays null if the static block failed, and this call then throws
		// NullPointerException rather than MissingResourceException.
		String val = helpSect.getValue(key);
		if (val == null)
			throw new MissingResourceException("key '" + key
                + "' not found in " + INI_FILE.getName(), "", "");
		return val;
	}
	
	/**
	 * Puts the parameter <I>value</I> with key <I>key</I> in the help section.
	 * If the key exists, its value will be replaced with value <I>value</I>.
	 * 
	 * @param key - name of the key which will be set or replaced.
	 * @param value - value of the key which will be set or replaced.
	 */
	public static void putHelpValue(String key, String value){
		// Changes stay in the loaded IniFile in memory until save() writes them to help.ini.
		helpSect.setValue(key, value);
	}
	
	/**
	 * Gets the value of the key <I>key</I> from the options section.
     *
	 * @param key - full name of the key
     * @return the value
     * @throws MissingResourceException if the key is not found in .Ini file.
     */
	public static String getOptionsValue(String key){
		String val = optionsSect.getValue(key);
		if (val == null)
			throw new MissingResourceException("key '" + key
                + "' not found in " + INI_FILE.getName(), "", "");
		return val;
	}
	
	/**
	 * Puts the parameter <I>value</I> with key <I>key</I> in the options section.
	 * If the key exists, its value will be replaced with value <I>value</I>.
     * 
	 * @param key - name of the key which will be set or replaced.
	 * @param value - value of the key which will be set or replaced.
     */
	public static void putOptionsValue(String key, String value){
		optionsSect.setValue(key, value);
	}
	
	/**
	 * Gets the value of the key <I>key</I> from the databases section.
     * 
	 * @param key - full name of the key.
     * @return the value
     * @throws MissingResourceException if the key is not found in .Ini file.
     */
	public static String getDatabasesValue(String key){
		String val = databasesSect.getValue(key);
		if (val == null)
			throw new MissingResourceException("key '" + key
                + "' not found in " + INI_FILE.getName(), "", "");
		return val;
	}
	
	/**
	 * Puts the parameter <I>value</I> with key <I>key</I> in the databases
     * section. If the key exists, its value will be replaced with value
     * <I>value</I>.
     * 
	 * @param key - name of the key which will be set or replaced.
	 * @param value - value of the key which will be set or replaced.
     */
	public static void putDatabasesValue(String key, String value){
		databasesSect.setValue(key, value);
	}

	/** Adds key <I>key</I> and value <I>value</I> in the section [DATABASES] */
    public static void addDatabasesValue(String key, String value) {
        // Unlike putDatabasesValue, this checks for the key first, so a key absent from the
        // section goes through addKey and an existing one through setValue.
        String val = databasesSect.getValue(key);
        if (val == null) {
            databasesSect.addKey(key, value);
        }
        else {
            databasesSect.setValue(key, value);
        }
    }

	/** Deletes the key <I>key</I> from section [DATABASES] */
    public static void deleteDatabasesValue(String key) {
        // Like the other setters, this only changes the in-memory copy until save() is called.
        databasesSect.deleteKey(key);
    }

    /**
     * Returns the KeyStroke for the shortcut <I>key</I>. The key code and
     * the modifiers are specified in the help.ini file as <I>key.AK</I> and
     * <I>key.AM</I>.
     * 
     * @return the new KeyStroke or null.
     * @throws MissingResourceException if the key is not found in .Ini file.
     */
	public static KeyStroke getShortcut(String key){
		KeyStroke stroke = null;
        // Both "<key>.AK" and "<key>.AM" must be present, even for a shortcut with no key. For
        // example, help.AK=VK_F1 and help.AM= give KeyEvent.VK_F1 with modifiers 0.
        String val = shortcutsSect.getValue(key + ".AK");
		if (val == null) {
			throw new MissingResourceException("key '" + key
                + ".AK" + "' not found in " + INI_FILE.getName(), "", "");
        }
		int code = getKeyCode(val);

		val = shortcutsSect.getValue(key + ".AM");
		if (val == null) {
			throw new MissingResourceException("key '" + key
                + ".AM" + "' not found in " + INI_FILE.getName(), "", "");
        }
		// Modifiers are parsed even when the code is 0, so an unknown modifier name still throws
		// IllegalArgumentException.
		int modif = getModifier(val);

		// An empty .AK value gives code 0, and the method then returns null instead of a
		// KeyStroke.
		if (code != 0) {
			stroke = KeyStroke.getKeyStroke(code, modif);
        }
		return stroke;
	}
    
    /** Gets the tip-of-the-day info from this context.
     * 
     * @param key -  full name of the key
     * @return the value
     * @throws MissingResourceException if the key is not found in .Ini file.
     */
	public static String getTipsValue(String key){
		String val = tipsSect.getValue(key);
		if (val == null)
			throw new MissingResourceException("key '" + key
                + "' not found in " + INI_FILE.getName(), "", "");
		return val;
	}
	
	/**
	 * Puts the parameter <I>value</I> with key <I>key</I> in the tips section.
	 * If the key exists, its value will be replaced with value <I>value</I>.
	 * 
	 * @param key - name of the key which will be set or replaced.
	 * @param value - value of the key which will be set or replaced.
	 */
	public static void putTipsValue(String key, String value){
		tipsSect.setValue(key, value);
	}
	
	/**
	 * Saves all the changes into help.ini file. This method should be called
     * when the attributes are changed that the changes be saved permanently.
     * 
     * @throws IOException
     */
	public static void save() throws IOException{
		// Writes the whole loaded file, including every put, add and delete made since loading.
		iniFile.save(INI_FILE);
	}
	
/*Private methods*/
	/** Cached java.awt.event.KeyEvent class. */
    static Class keyEventClass;
	/**
	 * Converts the KeyCode String representation <I>vname</I> to an appropriate
     * constant.
     * 
     * @param vname - the KeyCode
     */
	private static int getKeyCode(String vname){
		if (vname == null)
			throw new MissingResourceException("key '" + vname
                    + "' not found in " + INI_FILE.getName(), "", "");
		// An empty name means "no key" and maps to 0, which getShortcut turns into a null
		// KeyStroke.
		if (vname.length() == 0)
			return 0;
		try{
			// KeyEvent is looked up by name once and then reused from keyEventClass.
			Class clazz = keyEventClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("java.awt.event.KeyEvent");
				}
				catch (ClassNotFoundException e){
					// NoClassDefFoundError is an Error, so the catch(Exception) below does not
					// convert it.
					throw new NoClassDefFoundError(e.getMessage());
				}
				keyEventClass = clazz;
			}
			Field field;
			// vname must be the exact, case-sensitive name of a public field of KeyEvent, for
			// example "VK_F1".
			field = clazz.getField(vname);
			// getInt(null) works only for a static field whose value widens to int.
			int value  = field.getInt(null);
			return value;
		}
		catch(Exception ex){
			// An unknown name, or a non-static or non-numeric field, surfaces here as
			// IllegalArgumentException carrying the reflection message.
			throw new IllegalArgumentException(ex.getMessage());
		}
	}
	
	/**
	 * Converts the Modifier String representation to an appropriate constant.
     * 
	 * @param vname - the modifier.
	 */
    /** Cached java.awt.Event class. */
    static Class eventClass;
	private static int getModifier(String vname){
		if (vname == null)
			throw new MissingResourceException("key '" + vname +
                    "' not found in " + INI_FILE.getName(), "", "");
		if (vname.length() == 0)
			return 0;
		int value = 0;
        try {
            // Modifier names are joined by "+". For example, "CTRL_MASK+SHIFT_MASK" gives
            // Event.CTRL_MASK (2) + Event.SHIFT_MASK (1) = 3. Empty tokens between two "+" are
            // skipped.
            StringTokenizer stok = new StringTokenizer(vname, "+");
            while (stok.hasMoreElements()) {
                // trim() allows spaces around "+", but a token made only of spaces becomes "" and
                // fails in getField.
                String line = stok.nextToken().trim();
                Class clazz = eventClass;
                if (clazz == null) {
                    try {
                        clazz = Class.forName("java.awt.Event");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    eventClass = clazz;
                }
				Field field;
						field = clazz.getField(line);
						// Values are added, not OR-ed, so a repeated name counts twice. For
						// example, "CTRL_MASK+CTRL_MASK" gives 4, the value of Event.META_MASK.
						value += field.getInt(null);
                
            }
            return value;
        }
        catch(Exception ex){
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
}

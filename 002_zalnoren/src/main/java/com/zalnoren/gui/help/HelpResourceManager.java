/*
 * Loads the "help" string resources once, when the class is initialized, and looks up strings by
 * key with a fallback the caller supplies; it also turns AWT constant names into their int values
 * by reflection. The static block picks the source: a locale-aware ResourceBundle when the system
 * property internationalization.enabled is "true" in any letter case, otherwise a PropertyHolder
 * bundle read through this class's class loader. Only one branch assigns a field, so at most one
 * of the two bundle fields is non-null, and getResourceString reads whichever one was set.
 */
package com.zalnoren.gui.help;

import com.zalnoren.gui.resource.PropertyHolder;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Contains resources used by the applicatiion.
 *
 */
public class HelpResourceManager {
    
    /**
     * Set only in the internationalized branch; when non-null, getResourceString uses it ahead of
     * propertyResources.
     */
    private static ResourceBundle resources = null;
    private static PropertyHolder propertyResources = null;
    
    /**
     * Cached Class objects, filled on first use so that later lookups skip Class.forName.
     */
    static Class helpResourceClass;
    static Class keyEventClass;
    static Class eventClass;
    
    static {
        try {
            String internationalization = System.getProperty("internationalization.enabled");
            if (internationalization != null && internationalization.equalsIgnoreCase("true")) {
                resources = ResourceBundle.getBundle("help", Locale.getDefault());
            } else {
                Class c = helpResourceClass;
                if (c == null) {
                    try {
                        c = Class.forName("com.zalnoren.gui.help.HelpResourceManager");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError( e.getMessage() );
                    }
                    helpResourceClass = c;
                }
               
                propertyResources = PropertyHolder.getBundle("help", c.getClassLoader());
            }
        }
	catch(java.util.MissingResourceException me) {
            // Both bundle fields then stay null, so every later getResourceString call prints a
            // stack trace and returns its default value.
            System.err.println( "File'help.properties' not found" );
        }
    }
    
    /**
     * Gets resource for specified key.
     * @param key The resource keys.
     * @param defaultValue The value returned if the resource is missing.
     */
    public static String getResourceString(String key, String defaultValue) {
        String result = null;
        
        try {
            if (resources != null) {
                result = resources.getString(key);
            } else {
                if (propertyResources != null) {
                    result = propertyResources.getString(key);
                } else {
                    // With no bundle loaded at all, a stack trace is printed and the default is
                    // returned, so no exception reaches the caller.
                    MissingResourceException e = new MissingResourceException(
                        "Resource file 'help.properties' not found!", "", "");
                    e.printStackTrace();
                    result = defaultValue;
                }
            }
        }
        catch(MissingResourceException e) {
            new MissingResourceException(new StringBuffer("Cannot find key ").append(key).
                        append(" in file help.properties").toString(), "", "");
            // A missing key yields the default; for example, getResourceString("Copy_PopupMenu",
            // "Copy") returns "Copy" when that key is absent.
            result = defaultValue;
        }
        
        return result;
    }
    
    /**
     * Gets the specified KeyCode in application resource.
     *
     * @param vname  The key code name.
     * @return       The key code value.
     */
    public static int getKeyCode(String vname) throws Exception {
        Class c = keyEventClass;
        if (c == null) {
            try {
                c = Class.forName("java.awt.event.KeyEvent");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError( e.getMessage() );
            }
            keyEventClass = c;
        }
        // Reads a public static int field by name; for example, "VK_ENTER" gives the value of
        // KeyEvent.VK_ENTER. An unknown name makes getField throw NoSuchFieldException, which
        // passes on to the caller.
        Field field = c.getField( vname );
        int value = field.getInt( null );
        return value;
    }

    /**
     * Gets the specified Modifier in application resource.
     *
     * @param vname  The modifier name.
     * @return       The modifier value, or 0 for an empty name.
     */
    public static int getModifier(String vname) throws Exception {
    	Class c = eventClass;
        if (c == null) {
            try {
                c = Class.forName("java.awt.Event");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError( e.getMessage() );
            }
            eventClass = c;
        }
	int value = 0;
        // An empty name means no modifier and yields 0; a null name fails here with a
        // NullPointerException.
        if (!vname.equals("")) {
            Field field = c.getField( vname );
    	    value = field.getInt( null );
        } else {
    	    value = 0;
        }
        return value;
    }
    
}

package com.zalnoren.pgui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to get localized strings. It loads the "pgui" resource bundle for the 
 * machine's default locale. If the bundle or a requested string is not available, this class
 * throws MissingResourceException.
 */
public class PGUIResourceManager {
    
    private static ResourceBundle resources;
    
    static{
        try {
            // Loaded once, at class initialization, for the default locale at that moment.
            resources = ResourceBundle.getBundle("pgui", Locale.getDefault());
        } catch (MissingResourceException e) {
            // On failure resources stays null, and every getString call then throws.
            e.printStackTrace();
        }
    }
    
    static Class resourceManagerClass;
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Gets the string with the specified key. 
     * @param key The key, referring the string.
     * @return The localized string.
     * @exception MissingResourceException if the resource file was not found or a resource
     * with that key does not exist.
     */
    public static String getString(String key){ 
        // The class name is passed as the exception's className argument. It is looked up once and
        // then cached.
        if(resources == null) throw new MissingResourceException("Resource file not found!",
        ((resourceManagerClass != null) ? resourceManagerClass
        : (resourceManagerClass = loadClass("com.zalnoren.pgui.PGUIResourceManager"))).toString(), key);
        try{
            return resources.getString(key);
        }
        catch(MissingResourceException e){
            // Thrown again with the missing key in the message.
            throw new MissingResourceException("Missing resource with key: \"" + key + "\"",
            ((resourceManagerClass != null) ? resourceManagerClass
            : (resourceManagerClass = loadClass("com.zalnoren.pgui.PGUIResourceManager"))).toString(), key);
        }
    }
}

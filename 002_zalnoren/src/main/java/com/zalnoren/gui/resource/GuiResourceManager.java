/*
 * Looks up user-interface strings by key, with a caller-supplied default. The static initializer
 * picks one source when the class loads. If the system property internationalization.enabled is
 * "true" (any case), it uses a ResourceBundle named putil for the default locale. Otherwise it
 * loads putil.properties through PropertyHolder, using this class's loader. getResourceString asks
 * whichever source was set. It prints a stack trace and returns the default when neither source
 * loaded or the key is absent.
 */
package com.zalnoren.gui.resource;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is responsible for loading and assign the resources
 * from a .properties file.
 * 
 */

public class GuiResourceManager {

    //The used resourece bundles where the texts are mapped
    private static ResourceBundle resources;
    /**
     * Set only when internationalization is off. It can stay null, because
     * PropertyHolder.getBundle returns null for a missing file instead of throwing.
     */
    private static PropertyHolder fallbackResources;
    private static Vector listeners = new Vector();
    /**
     * Holds the Class object for this class, so the Class.forName lookup runs only when it is
     * still null.
     */
    static Class cachedClass;

    static {
        try {
            String internationalization =
                System.getProperty("internationalization.enabled");
            if ((internationalization != null)
                && (internationalization.equalsIgnoreCase("true"))) {
                resources =
                    ResourceBundle.getBundle("putil", Locale.getDefault());
            } else {
                Class c = cachedClass;
                if (c == null) {
                    try {
                        c =
                            Class.forName(
                                "com.zalnoren.gui.resource.GuiResourceManager");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    cachedClass = c;
                }
                // Passing no locale makes PropertyHolder look for exactly putil.properties, with
                // no language or country suffix.
                fallbackResources =
                    PropertyHolder.getBundle(
                        "putil",
                        c.getClassLoader());
            }
        } catch (MissingResourceException ex) {
            // Only ResourceBundle.getBundle throws here when no bundle exists. In that case both
            // sources stay null and every lookup falls back to its default.
            System.err.println("putil.properties not found");
        }
    }

    /**
     * Return the String mapped to the given key
     * @param key
     * @param defaultValue - returned if the resource string was not found
     * @return resource obtained
     */
    public static String getResourceString(String key, String defaultValue) {
        try {
            // The locale bundle is checked first. Only one of the two fields is set by the
            // initializer.
            if (resources != null) {
                return resources.getString(key);
            } else if (fallbackResources != null) {
                return fallbackResources.getString(key);
            } else {
                MissingResourceException e =
                    new MissingResourceException(
                        "Resource file 'putil.properties' not found!",
                        "",
                        "");
                e.printStackTrace();
                return defaultValue;
            }
        } catch (MissingResourceException ex) {
            // Both sources throw MissingResourceException for an unknown key; that case is caught
            // here and answered with defaultValue.
            MissingResourceException e =
                new MissingResourceException(
                    "Cannot find key "
                        + key
                        + " in file putil.properties",
                    "",
                    "");
            e.printStackTrace();
            return defaultValue;
        }
    }

}

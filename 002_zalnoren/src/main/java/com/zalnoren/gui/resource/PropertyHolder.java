/*
 * Loads one .properties file into a Hashtable and answers key lookups from it. Each getBundle
 * overload calls getBundleImpl; the overloads without a loader use this class's loader.
 * getBundleImpl builds a locale-suffixed file name, opens it through the class loader, and parses
 * key=value lines. Unlike ResourceBundle, it tries a single file name with no fallback to less
 * specific names. It returns null instead of throwing when the name is null or the file cannot be
 * found. Lookups of unknown keys throw MissingResourceException.
 */
package com.zalnoren.gui.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

public class PropertyHolder {

    private Hashtable propertyTable = new Hashtable();
    static Class cachedClass;

    /**
     * Caches this class on the first call, so later calls skip Class.forName and return the same
     * loader.
     */
    protected static ClassLoader getLoader() {
        Class c = cachedClass;
        if (c == null) {
            try {
                c =
                    Class.forName(
                        "com.zalnoren.gui.resource.PropertyHolder");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = c;
        }
        ClassLoader cl = c.getClassLoader();
        return cl;
    }

    /**
     * Examples: ("putil", null) gives putil.properties; an en/US locale gives
     * putil_en_US.properties; fr alone gives putil_fr.properties. Empty language and country give
     * putil.properties, while an empty language with country US gives putil__US.properties.
     */
    private static String getPropertyName(
        String baseName,
        Locale locale) {
        if (baseName == null) {
            System.err.println("Resource file name is null.");
            return null;
        }

        StringBuffer temp = new StringBuffer(baseName);

        if (locale == null) {
            temp.append(".properties");
            return temp.toString();
        }

        String language = locale.getLanguage();
        int languageLength = language.length();
        String country = locale.getCountry();
        int countryLength = country.length();

        if (languageLength + countryLength == 0) {
            temp.append(".properties");
            return temp.toString();
        }

        temp.append('_');
        temp.append(language);

        if (countryLength == 0) {
            temp.append(".properties");
            return temp.toString();
        } else {
            temp.append('_');
            temp.append(country);
            temp.append(".properties");
            return temp.toString();
        }
    }

    private static PropertyHolder getBundleImpl(
        String baseName,
        Locale locale,
        ClassLoader loader) {
        PropertyHolder holder = new PropertyHolder();
        InputStream stream;
        BufferedReader reader = null;

        if (baseName == null) {
            System.err.println("Resource file name is null.");
            return null;
        }

        String name = getPropertyName(baseName, locale);

        // A null loader means the file is looked up through the system class loader.
        if (loader == null) {
            stream = ClassLoader.getSystemResourceAsStream(name);
        } else {
            stream = loader.getResourceAsStream(name);
        }

        if (stream == null) {
            System.err.println("File not found.");
            return null;
        }

        try {
            // Reads the file as ISO-8859-1, one line at a time.
            reader = new BufferedReader(new InputStreamReader(stream, "8859_1"));

            String line = reader.readLine();
            while (line != null) {
                if (line.length() > 0) {
                    char firstChar = line.charAt(0);
                    // Empty lines and lines starting with '#' in the first column are skipped. A
                    // '#' after leading spaces does not mark a comment.
                    if (firstChar != '#') {
                        int index = line.indexOf('=');
                        // The key is the trimmed text before the first '='. Lines with no '=', or
                        // with '=' first, are ignored. The value keeps everything after the '=',
                        // including surrounding spaces.
                        if (index > 0) {
                            String key = line.substring(0, index).trim();
                            String value = line.substring(index + 1);

                            // check for line(s) separator
                            if (value.indexOf("\\n") >= 0) {
                                StringBuffer valueBuilder = new StringBuffer();
                                int start = 0;
                                while ((index = value.indexOf("\\n", start)) >= 0) {
                                    valueBuilder
                                        .append(value.substring(start, index))
                                        .append('\n');
                                    start = index + 2;
                                }

                                if (start <= value.length()) {
                                    valueBuilder.append(value.substring(start));
                                }
                                value = valueBuilder.toString();
                            }
                            // A key that appears again replaces the earlier value.
                            holder.propertyTable.put(key, value);

                        }
                    }

                }

                line = reader.readLine();
            }
            // After an IOException the trace is printed and the holder is returned with the lines
            // read so far.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return holder;

    }

    public static PropertyHolder getBundle(String baseName)
        throws MissingResourceException {
        // These overloads declare MissingResourceException, but getBundleImpl reports a null name
        // or missing file by returning null, so callers must check for null.
        return getBundleImpl(baseName, Locale.getDefault(), getLoader());
    }

    public static PropertyHolder getBundle(String baseName, Locale locale)
        throws MissingResourceException {
        return getBundleImpl(baseName, locale, getLoader());
    }

    public static PropertyHolder getBundle(
        String baseName,
        Locale locale,
        ClassLoader loader)
        throws MissingResourceException {
        return getBundleImpl(baseName, locale, loader);
    }

    public static PropertyHolder getBundle(
        String baseName,
        ClassLoader loader)
        throws MissingResourceException {
        return getBundleImpl(baseName, null, loader);
    }

    public Enumeration getKeys() {
        return propertyTable.keys();
    }

    /**
     * method for accessing objects in the main
     * table that holds the resources
     * @param key the key in the resource table
     */
    public Object getObject(String key) throws MissingResourceException {
        // A Hashtable cannot hold null values, so null here means the key is absent, and the
        // exception names this class and the key.
        Object obj = propertyTable.get(key);

        if (obj == null) {
            obj = obj;

            if (obj == null) {
                throw  new MissingResourceException(
                    "Can't find resource for bundle "
                        + this.getClass().getName()
                        + ", key "
                        + key,
                    this.getClass().getName(),
                    key);
            }
        }

        return obj;
    }

    /**
     * Returns the resource for the given key as a String.
     */
    public String getString(String key) throws MissingResourceException {
        // Parsed values are stored as Strings, so this cast holds for every key loaded from the
        // file.
        return (String)getObject(key);
    }

    /**
     * Returns the resource for the given key as a String array.
     */
    public String[] getStringArray(String key) throws MissingResourceException {
        return (String[])getObject(key);
    }
}

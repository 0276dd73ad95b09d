package com.zalnoren.pgui;

import com.zalnoren.pgui.border.Border;
import com.zalnoren.pgui.ui.ComponentUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The table of look-and-feel defaults: colors, fonts, borders, icons and the
 * names of the UI delegate classes, stored under the components' UI keys.
 */
public class UIDefaults extends Hashtable2 {

    /**
     * The defaults table of this look-and-feel, the object itself.
     */
    protected UIDefaults defaults = this;

    /**
     * The createUI methods found so far, by delegate class name.
     */
    private transient Hashtable createMethods = new Hashtable();

    /**
     * The UI delegates set for single components with putUI.
     */
    private transient Map componentUIs = new WeakHashMap();

    /**
     * Returns the value under the key if it is a Border.
     *
     * @param key the key
     * @return the Border, or null
     */
    public Border getBorder(Object key) {
        Object value = get(key);
        return value instanceof Border ? (Border) value : null;
    }

    /**
     * Returns the value under the key if it is a Color.
     *
     * @param key the key
     * @return the Color, or null
     */
    public Color getColor(Object key) {
        Object value = get(key);
        return value instanceof Color ? (Color) value : null;
    }

    /**
     * Returns the value under the key if it is a Dimension.
     *
     * @param key the key
     * @return the Dimension, or null
     */
    public Dimension getDimension(Object key) {
        Object value = get(key);
        return value instanceof Dimension ? (Dimension) value : null;
    }

    /**
     * Returns the value under the key if it is a Font.
     *
     * @param key the key
     * @return the Font, or null
     */
    public Font getFont(Object key) {
        Object value = get(key);
        return value instanceof Font ? (Font) value : null;
    }

    /**
     * Returns the value under the key if it is an Icon.
     *
     * @param key the key
     * @return the Icon, or null
     */
    public Icon getIcon(Object key) {
        Object value = get(key);
        return value instanceof Icon ? (Icon) value : null;
    }

    /**
     * Returns the value under the key if it is an Image.
     *
     * @param key the key
     * @return the Image, or null
     */
    public Image getImage(Object key) {
        Object value = get(key);
        return value instanceof Image ? (Image) value : null;
    }

    /**
     * Returns the value under the key if it is an ImageIcon.
     *
     * @param key the key
     * @return the ImageIcon, or null
     */
    public ImageIcon getImageIcon(Object key) {
        Object value = get(key);
        return value instanceof ImageIcon ? (ImageIcon) value : null;
    }

    /**
     * Returns the value under the key if it is an Insets.
     *
     * @param key the key
     * @return the Insets, or null
     */
    public Insets getInsets(Object key) {
        Object value = get(key);
        return value instanceof Insets ? (Insets) value : null;
    }

    /**
     * Returns the value under the key if it is an Integer.
     *
     * @param key the key
     * @return the int value, or 0
     */
    public int getInt(Object key) {
        Object value = get(key);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /**
     * Returns the value under the key if it is a String.
     *
     * @param key the key
     * @return the String, or null
     */
    public String getString(Object key) {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Returns a UI delegate for the component: the one set with putUI, or else
     * a new one from the static <code>createUI(PComponent)</code> method of the
     * class named under the component's UI key.
     *
     * @param target the component
     * @return the delegate, or null if the class cannot be found or created
     */
    public ComponentUI getUI(PComponent target) {
        ComponentUI ui;

        synchronized (componentUIs) {
            ui = (ComponentUI) componentUIs.get(target);
        }

        if (ui != null) {
            return ui;
        }

        Object className = get(target.getUIKey());
        Object create = className == null ? null : createMethods.get(className);

        // A class that cannot be used is reported once and remembered as Boolean.FALSE.
        if (create == null) {
            try {
                create = Class.forName((String) className).getMethod("createUI",
                        new Class[] { PComponent.class });
            } catch (Exception e) {
                System.err.println("UIDefaults: no UI delegate for " + target.getUIKey() + ": " + e);
                create = Boolean.FALSE;
            }

            if (className != null) {
                createMethods.put(className, create);
            }
        }

        if (create == Boolean.FALSE) {
            return null;
        }

        try {
            return (ComponentUI) ((Method) create).invoke(null, new Object[] { target });
        } catch (Exception e) {
            System.err.println("UIDefaults: " + className + ".createUI failed: "
                    + (e.getCause() != null ? e.getCause() : e));

            return null;
        }
    }

    /**
     * Puts the key and value pairs of the array into the table. A null value
     * removes its key.
     *
     * @param keyValueList keys at the even indexes, their values after them
     */
    public void putDefaults(Object[] keyValueList) {
        for (int i = 0; i + 1 < keyValueList.length; i += 2) {
            if (keyValueList[i + 1] == null) {
                remove(keyValueList[i]);
            } else {
                put(keyValueList[i], keyValueList[i + 1]);
            }
        }
    }

    /**
     * Sets the UI delegate that getUI returns for the component.
     *
     * @param target the component
     * @param ui the delegate, or null to use the table again
     */
    public void putUI(PComponent target, ComponentUI ui) {
        synchronized (componentUIs) {
            if (ui == null) {
                componentUIs.remove(target);
            } else {
                componentUIs.put(target, ui);
            }
        }
    }
}

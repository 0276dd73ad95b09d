package com.zalnoren.pgui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * An object shown with an icon, as an item of a list, a table, a tree or a combo box. Cells show
 * the icon and the object's text, which is also the text of the ObjectIcon. Without an icon it is
 * 0 x 0 and paints nothing.
 */
public class ObjectIcon implements Icon {

    /** The object shown. */
    protected Object object;

    /** The icon shown with the object, or null. */
    protected Icon icon;

    /**
     * @param object the object shown
     */
    public ObjectIcon(Object object) {
        this(object, null);
    }

    /**
     * @param object the object shown
     * @param icon the icon shown with it, or null
     */
    public ObjectIcon(Object object, Icon icon) {
        this.object = object;
        this.icon = icon;
    }

    /**
     * @return the object shown
     */
    public Object getObject() {
        return object;
    }

    /**
     * @return the icon shown with the object, or null
     */
    public Icon getIcon() {
        return icon;
    }

    public int getIconWidth() {
        return icon == null ? 0 : icon.getIconWidth();
    }

    public int getIconHeight() {
        return icon == null ? 0 : icon.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    /**
     * @return the text of the object
     */
    public String toString() {
        return String.valueOf(object);
    }
}

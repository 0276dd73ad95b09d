/*
 * Declares a command that is also an ActionListener and carries a name, an icon, an enabled flag
 * and other keyed values, with property change listeners to watch them; the two constants name the
 * name and icon properties.
 */
package com.zalnoren.pgui;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

public interface Action extends ActionListener {

    public static final String NAME_PROPERTY = "Action.name";

    public static final String ICON_PROPERTY = "Action.icon";

    String     getName();
    void       setName(String name);
    Icon       getIcon();
    void       setIcon(Icon icon);
    Object     getValue(String key);
    void       putValue(String key, Object value);
    boolean    isEnabled();
    void       setEnabled(boolean enabled);

    void       addPropertyChangeListener(PropertyChangeListener listener);
    void       removePropertyChangeListener( PropertyChangeListener listener );
}

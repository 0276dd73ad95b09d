package com.zalnoren.pgui.utils.filechooser;

import java.util.Vector;

/**
 * The back and forward history of the <code>PFileChooser</code>. The entries are the places
 * shown: local directories (<code>FileObject</code>), the "Computer" level
 * (<code>FileTreeNodeType</code>) and network paths (<code>String</code>).
 */
public class Cookie {

    /** True when <code>last()</code> has an entry to go back to. */
    public boolean lastExists = false;
    /** True when <code>next()</code> has an entry to go forward to. */
    public boolean nextExists = false;

    protected Vector history = new Vector();
    protected int    current = -1;

    /**
     * Records a newly shown place after the current one and drops the forward entries.
     * The place shown already is not recorded twice.
     *
     * @param obj the place.
     */
    public void add(Object obj) {
        if (current >= 0 && keyOf(obj).equals(keyOf(history.elementAt(current)))) {
            return;
        }
        history.setSize(current + 1);
        history.addElement(obj);
        current++;
        update();
    }

    /** Forgets all entries. */
    public void clear() {
        history.removeAllElements();
        current = -1;
        update();
    }

    /**
     * Steps back.
     *
     * @return the previous place.
     */
    public Object last() {
        current--;
        update();
        return history.elementAt(current);
    }

    /**
     * Steps forward.
     *
     * @return the next place.
     */
    public Object next() {
        current++;
        update();
        return history.elementAt(current);
    }

    /**
     * Directories are compared by path, other places by name.
     */
    private static String keyOf(Object obj) {
        return obj instanceof FileObject ? ((FileObject) obj).getPath() : String.valueOf(obj);
    }

    private void update() {
        lastExists = current > 0;
        nextExists = current < history.size() - 1;
    }
}

package com.zalnoren.pgui;

/**
 * Finds items by the start of their names as the user types. Keys typed
 * within a second of each other into the same component are joined into one
 * prefix; typing the same letter again steps to the next item starting with
 * it. The search is case-insensitive and wraps around.
 *
 * @see NameSearch
 */
public class NameSearchManager {

    /**
     * The time in milliseconds after which a new key starts a new prefix.
     */
    static final long RESET_DELAY = 1000;

    private static final NameSearchManager shared = new NameSearchManager();

    /**
     * The component searched last.
     */
    private NameSearch component;

    /**
     * The prefix typed so far.
     */
    private String prefix = "";

    /**
     * The time of the last key.
     */
    private long lastTime;

    /**
     * Returns the manager shared by all components.
     *
     * @return the shared manager
     */
    public static NameSearchManager getShared() {
        return shared;
    }

    /**
     * Adds the typed text to the prefix and makes the next matching item the
     * current one. A null text ends the search in progress on the component.
     *
     * @param c the component searched
     * @param text the typed text, or null
     */
    public synchronized void search(NameSearch c, String text) {
        long now = System.currentTimeMillis();

        if (text == null || c != component || now - lastTime > RESET_DELAY) {
            prefix = "";
        }

        component = c;
        lastTime = now;

        if (text == null) {
            return;
        }

        String typed = text.toLowerCase();
        int count = c.getNameCount();
        int current = c.getNameIndex();
        // The same letter typed again moves past the current item; a longer prefix may still
        // match it.
        boolean repeated = prefix.length() > 0 && prefix.equals(typed.repeat(prefix.length()));
        int start = (prefix.length() == 0 || repeated) ? current + 1 : Math.max(current, 0);

        prefix = repeated ? typed : prefix + typed;

        for (int i = 0; i < count; i++) {
            int index = (start + i) % count;

            if (c.getNameAt(index).toLowerCase().startsWith(prefix)) {
                c.setNameIndex(index);

                return;
            }
        }
    }
}

/*
 * Holds a string key together with a value that starts as null.
 */
package com.zalnoren.jpd.profiler;

class Pair {
    protected String key;
    protected String value;

    protected Pair(String key) {
        this.key = key;
        this.value = null;
    }
}

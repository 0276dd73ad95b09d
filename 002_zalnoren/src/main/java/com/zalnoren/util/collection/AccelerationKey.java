/*
 * Serializable int wrapper used as a hashtable key; two keys are equal exactly when their int
 * values match, and the hash is the value itself.
 */
package com.zalnoren.util.collection;

import java.io.Serializable;

public class AccelerationKey implements Serializable {

    public static final int NOT_FOUND = -1;

    protected int value;

    public AccelerationKey(int keyValue) {

        value = keyValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int keyValue) {
        value = keyValue;
    }

    public int hashCode() {
        return value;
    }

    public boolean equals(Object object) {

        if ((object == null) || !(object instanceof AccelerationKey)) {

            return (false);
        }

        if (value == ((AccelerationKey) object).value) {

            return (true);
        } else {

            return (false);
        }
    }

    /**
     * Uppercase hex with a 0x prefix: 255 gives "0xFF" and -1 gives "0xFFFFFFFF".
     */
    public String toString() {

        return ("0x" + Integer.toHexString(value).toUpperCase());
    }
}

package com.zalnoren.pgui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A pool of objects kept for reuse, one pool per class. A Recyclable is told
 * through recycle() when it is given to the Recycler and through initCycle()
 * when it is handed out again.
 */
public class Recycler {

    /**
     * The number of objects kept per class when no capacity is set.
     */
    static final int DEFAULT_CAPACITY = 1000;

    /**
     * The capacity of the classes without a capacity of their own.
     */
    private static int maxCapacity = DEFAULT_CAPACITY;

    /**
     * The capacities set per class, Class to Integer.
     */
    private static final Hashtable capacities = new Hashtable();

    /**
     * The pools, Class to Vector.
     */
    private static final Hashtable pools = new Hashtable();

    /**
     * Takes an object of the given class from its pool.
     *
     * @param c the class of the object wanted
     * @return a recycled object, or null if the pool is empty
     */
    public static synchronized Object getRecycled(Class c) {
        Vector pool = (Vector) pools.get(c);

        if (pool == null || pool.isEmpty()) {
            return null;
        }

        Object o = pool.remove(pool.size() - 1);

        if (o instanceof Recyclable) {
            ((Recyclable) o).initCycle();
        }

        return o;
    }

    /**
     * Puts an object into the pool of its class, unless the pool is full. A
     * Recyclable is told to release what it holds either way. A null object
     * is ignored. The caller must not use the object afterwards.
     *
     * @param o the object to recycle
     */
    public static synchronized void recycle(Object o) {
        if (o == null) {
            return;
        }

        if (o instanceof Recyclable) {
            ((Recyclable) o).recycle();
        }

        Class c = o.getClass();
        Integer capacity = (Integer) capacities.get(c);
        Vector pool = (Vector) pools.get(c);

        if (pool == null) {
            pools.put(c, pool = new Vector());
        }

        if (pool.size() < (capacity != null ? capacity.intValue() : maxCapacity)) {
            pool.addElement(o);
        }
    }

    /**
     * Sets how many objects of a class are kept. A negative capacity removes
     * the class's own capacity, so the common one applies again.
     *
     * @param c the class
     * @param capacity the number of objects kept
     */
    public static synchronized void setClassCapacity(Class c, Integer capacity) {
        if (capacity.intValue() < 0) {
            capacities.remove(c);
        } else {
            capacities.put(c, capacity);
        }
    }

    /**
     * Sets how many objects are kept of each class that has no capacity of its
     * own. A negative capacity restores the default of 1000.
     *
     * @param capacity the number of objects kept
     */
    public static synchronized void setMaxCapacity(Integer capacity) {
        maxCapacity = capacity.intValue() < 0 ? DEFAULT_CAPACITY : capacity.intValue();
    }
}

/*
 * Checks that HashIntObjNS, starting from capacity 0, grows through 2000 keys from -3000 in steps
 * of 3, then keeps the 1000 keys left after removing every multiple of 6 reachable, with keys()
 * and elements() paired slot by slot.
 */
package com.zalnoren.jpd.profiler.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HashIntObjNSTest {
	/** Removing keys (END_THREAD unbinds threads) must leave every other key reachable. */
	@Test
	public void keysStayReachableAfterGrowthAndRemoval() {
		HashIntObjNS table = new HashIntObjNS(0);
		for (int key = -3000; key < 3000; key += 3) table.put(key, Integer.valueOf(key));
		for (int key = -3000; key < 3000; key += 6) assertEquals(Integer.valueOf(key), table.remove(key));
		// Java's % gives 0 for negative multiples of 6 too, so -3000 counts as removed.
		for (int key = -3000; key < 3000; key += 3) assertEquals(key % 6 == 0 ? null : Integer.valueOf(key), table.get(key));
		assertEquals(1000, table.size());
		int bound = 0;
		for (int i = 0; i < table.keys().length; i++) {
			if (table.elements()[i] != null) {
				assertEquals(table.elements()[i], Integer.valueOf(table.keys()[i]));
				bound++;
			}
		}
		assertEquals(1000, bound);
		assertNull(table.remove(1));
	}
}

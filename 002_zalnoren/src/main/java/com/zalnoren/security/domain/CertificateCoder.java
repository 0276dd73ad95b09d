package com.zalnoren.security.domain;

/**
 * Internal tool to code certificate fields.
 */
public class CertificateCoder {
	/**
	 * Code method. Reverses the order of the eight 4-bit
	 * nibbles of the given number: the highest nibble becomes
	 * the lowest one and so on.
	 * @param integer number to code.
	 * @return the number with its nibbles in reverse order.
	 */
	protected int code(int integer) {
		int copy[] = new int[8];
		// isolate every nibble in its original position //
		for (int i = 0; i < 8; i++) {
			copy[i] = (integer >>> ((8 - (i + 1)) * 4));
			copy[i] <<= 28;
			copy[i] >>>= (4 * i);
		}
		int t = copy[0] >>> 28;
		int q = 3;
		for (int i = 1; i < 4; i++) {
			copy[i] >>>= (32 - (q * 4));
			t |= copy[i];
			q += 2;
		}
		q = 3;
		for (int i = 4; i < 8; i++) {
			copy[i] <<= ((i - q) * 4);
			t |= copy[i];
			q--;
		}
		return t;
	}
}

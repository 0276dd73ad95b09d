/*
 * Holds one or more int values, with -1 marking an unset slot; the accessors without an index use
 * slot zero.
 */
package com.zalnoren.gui.editor;

public class Number {
	private int[] number;

	public Number() {
		number = new int[1];
		number[0] = -1;
	}

	/**
	 * Example: count 3 with data {5} gives 5, -1, -1; null data leaves every slot -1.
	 */
	public Number(int count, int[] data) {
		number = new int[count];

		for (int i=0; i< number.length; i++) {
			if (data != null && i < data.length)
				number[i] = data[i];
			else
				number[i] = -1;
		}
	}

	public Number(int num) {
		this();
		number[0] = num;
	}

	public void setNumber(int _number) { number[0] = _number; }
	public void setNumber(int index, int _number) { number[index] = _number; }
	public int getNumber() {return number[0]; }
	public int getNumber(int index) {return number[index]; }

	public String toString() {
		StringBuffer buff = new StringBuffer();

		for (int  i=0; i< number.length; i++) { buff.append("Number["+i+"]="+number[i]+" "); }

		return buff.toString();
	}
}

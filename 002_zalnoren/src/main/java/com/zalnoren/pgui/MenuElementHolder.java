/*
 * Ordered container of menu elements, addressable by index or element, supporting insert, append,
 * removal and lookup.
 */
package com.zalnoren.pgui;

public interface MenuElementHolder {

	void holderRemove( int index);

	void holderRemove( MenuElement me);

	void holderInsert( MenuElement me, int index);

	void holderAdd( MenuElement me);

	int holderIndexOf( MenuElement me);

	MenuElement holderElement( int index);

}

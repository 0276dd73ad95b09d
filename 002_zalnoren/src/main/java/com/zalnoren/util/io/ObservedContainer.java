/*
 * Directory listener with an added next() step returning a boolean result.
 */
package com.zalnoren.util.io;

public interface ObservedContainer 
	extends DirectoryListener 
{
	public boolean next();
}

/*
 * Authentication failure that is an IOException, so it travels along the ordinary I/O error paths.
 */
package com.zalnoren.gui.browser;

import java.io.IOException;

class BrowserAuthException extends IOException
{
	public BrowserAuthException(String s)
	{
		super(s);
	}
}

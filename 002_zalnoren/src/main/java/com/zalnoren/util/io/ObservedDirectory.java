package com.zalnoren.util.io;

import java.io.File;

public class ObservedDirectory
{
	String path;
	boolean rec;

	public ObservedDirectory(String path, boolean rec)
	{
		this.path = path;
		this.rec = rec;
	}

	/**
	 * Compares against a path String, not another ObservedDirectory. Recursive entries match this
	 * path and any path below it, so "/a" matches "/a/b" but not "/ab".
	 */
	public boolean equals(Object obs)
	{
		if (obs instanceof String)
		{
			if (rec)
			{
        String s = (String)obs;
        if (!s.startsWith(path) || s.length() == path.length() || path.isEmpty())
        {
          return s.startsWith(path);
        }
        char last = path.charAt(path.length() - 1);
        char next = s.charAt(path.length());
        return last == '/' || last == File.separatorChar || next == '/' || next == File.separatorChar;
			} else
			{
				return path.equals(obs);
			}
		}
		return false;
	}
}

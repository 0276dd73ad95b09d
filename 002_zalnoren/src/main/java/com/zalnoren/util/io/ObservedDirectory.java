package com.zalnoren.util.io;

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
	 * Compares against a path String, not another ObservedDirectory. Recursive entries match any
	 * path starting with this one, so "/a" matches "/a/b".
	 */
	public boolean equals(Object obs)
	{
		if (obs instanceof String)
		{
			if (rec)
			{
        return ((String)obs).startsWith(path);
			} else
			{
				return path.equals(obs);
			}
		}
		return false;
	}
}

package com.zalnoren.gui.help.bookmark;

import java.util.Vector;

/**
 * A bookmark of the help browser: its name, URL and description.
 */
public class BookMarkProperties
{
	private String name = "";
	private String url = "";
	private String description = "";

	public BookMarkProperties()
	{
	}

	public BookMarkProperties(String name, String url, String description)
	{
		this.name = name;
		this.url = url;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getURL()
	{
		return url;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns the row of the bookmarks table: the name and the URL.
	 */
	public Vector toTableVector()
	{
		Vector row = new Vector(2);
		row.addElement(name);
		row.addElement(url);
		return row;
	}
}

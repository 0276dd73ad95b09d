/*
 * Adapts a jcifs SmbFile to the chooser's FileObject interface for SMB network paths. Constructors
 * with credentials build the URL user part as "domain;user:password@" followed by the path,
 * escaping each part first. canWrite, isDirectory, isHidden and isWorkgroup cache their first
 * successful answer behind set flags, while exists and isFile query each time. Exceptions in these
 * queries are caught and the last stored value, initially false, is returned. Only listNet lists
 * entries, turning a failure into errorStatus 1 and a FileChooserException; mkDirs and rename
 * report failures in an error dialog and return false.
 */
package com.zalnoren.pgui.utils.filechooser.netimpl;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Component;

import jcifs.smb.SmbFile;

public class NetFileImpl implements FileObject
{
	/**
	 * Stays null when SmbFile creation in the constructor throws; the getters then give null,
	 * false or 0.
	 */
	protected SmbFile file;

	protected boolean canWrite = false;
	protected boolean isDir = false;
	protected boolean isFile = false;
	protected boolean isHidden = false;
	protected boolean isWorkgroup = false;
	protected boolean exist = false;

	boolean setCanWrite = false;
	boolean setIsDir = false;
	boolean setIsFile = false;
	boolean setIsHidden = false;
	boolean setIsWorkgroup = false;
	boolean setExists = false;
	boolean needsPass = false;
	boolean isPrepared = false;

	protected String username = "";
	protected String password = "";
	protected String domain = "";

	/**
	 * -1 until listNet fails, then 1.
	 */
	protected int errorStatus = -1;

	public NetFileImpl(String path)
	{
		try
		{
			file = new SmbFile("smb://", path);
		}
		catch(Throwable e)
		{
		}
	}

	public NetFileImpl(String path, String username, String password)
	{
		// The domain comes from NetUtils.domain.
		this(path, username, password, NetUtils.domain.getName());
	}

	public NetFileImpl(String path, String username, String password, String domain)
	{
		String contextPath = null;
		try
		{
			// Text up to the first '@' is dropped and backslashes become slashes, e.g.
			// "x@server\share" gives "server/share"; without '@', indexOf gives -1 and the whole
			// path is kept.
			contextPath = path.substring(path.indexOf("@") + 1).replace('\\', '/');
			// The scheme is removed so it does not end up after the user part.
			if(contextPath.startsWith("smb://"))
				contextPath = contextPath.substring(6);

			// For domain "D", user "a:b" and password "p@1" the name is
			// "D;a%3Ab:p%401@server/share".
			file = new SmbFile("smb://", escape(domain) + ";" + escape(username) + ":" + escape(password) + "@" + contextPath);
		}
		catch(Throwable e)
		{
		}

		// Raw, unescaped values are kept even if SmbFile creation failed.
		this.username = username;
		this.password = password;
		this.domain = domain;
	}

	/**
	 * Escapes the characters that end or split the user part of an smb URL; jcifs unescapes them.
	 */
	private static String escape(String s)
	{
		if(s == null)
			return s;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if("%;:@/?#".indexOf(ch) >= 0)
				sb.append('%').append(Integer.toHexString(0x100 | ch).substring(1).toUpperCase());
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	public boolean canWrite()
	{
		// The flag is set only after a call that did not throw, so a failed query is retried next
		// time.
		if(!setCanWrite)
			try
			{
				canWrite = (file == null) ? false : file.canWrite();
				setCanWrite = true;
			}
			catch(Throwable t)
			{
			}
		return canWrite;
	}

	public boolean delete()
	{
		boolean deleted = false;
		try
		{
			// Reports true whenever delete returns without throwing.
			file.delete();
			deleted = true;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return deleted;
	}

	public boolean exists()
	{
		try
		{
			// Queried on every call; setExists is written but not read here.
			exist = file == null ? false : file.exists();
			setExists = true;
		}
		catch(Throwable e)
		{
		}
		return exist;
	}

	public int getErrorStatus()
	{
		return errorStatus;
	}

	public String getName()
	{
		return (file == null) ? null : file.getName();
	}

	public String getParent()
	{
		return (file == null) ? null : file.getParent();
	}

	public String getPassword()
	{
		return password;
	}

	public String getPath()
	{
		return (file == null) ? null : file.getCanonicalPath();
	}

	public String getServer()
	{
		return (file == null) ? null : file.getServer();
	}

	public String getShare()
	{
		return (file == null) ? null : file.getShare();
	}

	public String getUsername()
	{
		return username;
	}

	public boolean isDirectory()
	{
		if(!setIsDir)
			try
			{
				isDir = (file == null) ? false : file.isDirectory();
				setIsDir = true;
			}
			catch(Throwable ex)
			{
			}
		return isDir;
	}

	public boolean isFile()
	{
		try
		{
			isFile = file == null ? false : file.isFile();
			setIsFile = true;
		}
		catch(Throwable ex)
		{
		}
		return isFile;
	}

	public boolean isHidden()
	{
		if(!setIsHidden)
			try
			{
				isHidden = (file == null) ? false : file.isHidden();
				setIsHidden = true;
			}
			catch(Throwable ex)
			{
			}
		return isHidden;
	}

	public boolean isWorkgroup()
	{
		if(!setIsWorkgroup)
			try
			{
				// True only for the jcifs workgroup type.
				isWorkgroup = (file == null) ? false : file.getType() == SmbFile.TYPE_WORKGROUP;
				setIsWorkgroup = true;
			}
			catch(Throwable ex)
			{
			}
		return isWorkgroup;
	}

	public long lastModified()
	{
		// Always 0.
		return 0;
	}

	public long length()
	{
		long myLength = 0;
		try
		{
			myLength = (file == null) ? 0 : file.length();
		}
		catch(Throwable ex)
		{
		}
		return myLength;
	}

	public FileObject[] list() throws FileChooserException
	{
		// The list methods here return null; listNet returns names instead.
		return null;
	}

	public FileObject[] list(FileFilter fileFilter) throws FileChooserException
	{
		return null;
	}

	public FileObject[] listDirs() throws FileChooserException
	{
		return null;
	}

	public String[] listNet() throws FileChooserException
	{
		String[] list = null;
		try
		{
			list = file.list();
		}
		catch(Exception e)
		{
			// Only the message of the jcifs exception is carried into FileChooserException.
			errorStatus = 1;
			throw new FileChooserException(e.getMessage());
		}

		return list;
	}

	public boolean mkDirs()
	{
		try
		{
			file.mkdirs();
		}
		catch(Throwable e)
		{
			// The error dialog is parented to the chooser only while it is visible.
			Component comp = PFileChooser.getInstance(null);
			POptionPane.showMessageDialog(comp.isVisible() ? comp : null, e.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);

			return false;
		}
		return true;
	}

	public boolean rename(String name)
	{
		try
		{
			file.renameTo(new SmbFile("smb://", name));
		}
		catch(Throwable e)
		{
			Component comp = PFileChooser.getInstance(null);
			POptionPane.showMessageDialog(comp.isVisible() ? comp : null, e.getMessage(), PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), POptionPane.ERROR_MESSAGE);

			return false;
		}
		return true;
	}

	public String toString()
	{
		return (file == null) ? null : file.getName();
	}
}

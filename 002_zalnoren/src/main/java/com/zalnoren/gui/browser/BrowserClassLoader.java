/*
 * Loads applet classes and resources for one codebase URL. Listed archives are downloaded in full
 * and kept in memory, keyed by each entry's URL resolved against the codebase. Lookups try the
 * system class path first, then that in-memory archive store, then a direct network fetch. Loaders
 * are shared per frame name through a static cache. Classes this loader defines go into a second
 * static cache keyed by class URL, which all loaders share.
 */
package com.zalnoren.gui.browser;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BrowserClassLoader extends ClassLoader
{
	/**
	 * Used as a set, with each archive URL mapped to itself, so loadJar never unpacks the same
	 * archive twice.
	 */
	private Hashtable loadedJarFiles;
	/**
	 * Maps each archive entry's resolved URL to its bytes.
	 */
	private Hashtable jarRAMDisk;
	/**
	 * Stays null until setArchiveList runs, and gates both the archive lookup in loadClass and the
	 * jam URLs in getResource.
	 */
	private String[] archiveList;
	BrowserAppletThreadGroup threadGroup;
	private URL codebase = null;

	private static Hashtable loaderCache = new Hashtable();
	/**
	 * Keyed by the full class URL string, so the same class name under different codebases gets
	 * separate entries.
	 */
	private static Hashtable appletCache = new Hashtable();

	public String toString()
	{
		if (codebase == null)
			return super.toString() + "<null>";
		else
			return super.toString() + "<" + codebase.toString() + ">";
	}

	/**
	 * Returns null when the URL cannot be built, when any exception occurs, or when the HTTP
	 * status is 400 or higher.
	 */
	private InputStream getResourceAsStreamFromURL(String rname)
	{
		InputStream is = null;
		URL url;
		try
		{
			url = new URL(codebase, rname);
		}
		catch ( MalformedURLException e2 )
		{
			return null;
		}

		try
		{
			BrowserURLLoader urlLoader = new BrowserURLLoader(url);
			is = urlLoader.getInputStream();

			if(urlLoader.getConnection() instanceof HttpURLConnection)
			{
				HttpURLConnection httpcon = (HttpURLConnection) urlLoader.getConnection();
				int resp = httpcon.getResponseCode();
				if ( resp >= 400 )  is = null;
			}
		}
		catch(Exception e1) { is = null; }
		return is;
	}

	private InputStream getResourceAsStreamFromJar(String rname)
	{
		String filename = new String(rname);
		URL url = null;
		try
		{
			url = new URL(codebase, filename);
		}
		catch ( MalformedURLException e2 )
		{
			return null;
		}
		byte[] ramImage = (byte[])jarRAMDisk.get(url);
		if(ramImage != null)
		{
			InputStream is = new BufferedInputStream(new ByteArrayInputStream(ramImage));
			return is;
		}
		return null;
	}

	 public InputStream getResourceAsStream(String name)
	 {
		InputStream is = ClassLoader.getSystemResourceAsStream(name);
		if ( is != null ) return is;

		is = getResourceAsStreamFromJar(name);
		if ( is != null ) return is;

		is = getResourceAsStreamFromURL(name);
		if ( is != null ) return is;

		return null;
	}

	/**
	 * Builds a jam URL that embeds the percent-encoded codebase without checking that the resource
	 * exists. If no handler is registered for that protocol, the URL constructor throws and null
	 * is returned.
	 */
	public URL getResource(String name) {
		URL res = null;
		res = ClassLoader.getSystemResource(name);
		if ( res != null ) return res;

		if ( archiveList != null )
		{
			try
			{
				URL tmp = new URL("jam://" + URLEncoder.encode(codebase.toString()) + "/" + name);
				res = tmp;
			} 
			catch (MalformedURLException ex) {}
			if ( res != null ) return res;
		}

		return null;
	}

	public static synchronized Object getSecurityContext(ClassLoader cl)
	{
		if(cl instanceof BrowserClassLoader)
		{
			return ((BrowserClassLoader)cl).codebase;
		}
		else return null;
	}

	/**
	 * Recreates the group when it is missing or destroyed; as a daemon group it is destroyed once
	 * its last thread ends.
	 */
	synchronized ThreadGroup getThreadGroup()
	{
		if((threadGroup == null) || threadGroup.isDestroyed())
		{
			threadGroup = new BrowserAppletThreadGroup(codebase + "-threadGroup");
			threadGroup.setDaemon(true);
		}
		return threadGroup;
	}

	/**
	 * Downloads each archive immediately; names that fail to form a URL are skipped.
	 */
	void setArchiveList(String[] archiveList)
	{
		this.archiveList = archiveList;
		for(int i = 0; i < archiveList.length ; i++)
		{
			try
			{
				URL url = new URL(codebase, archiveList[i]);
				loadJar(url);
			}
			catch(MalformedURLException urlexc)
			{
			}
		}
	}

        private URL constructURL(String name)
	{
		String filename = name;
		URL url = null;
		if(filename.indexOf(".") >= 0)
		{
			filename = filename.replace('.', '/');
		}
	
		if ( codebase == null )
		{
			try
			{
				url = new URL(filename + ".class");
			}
			catch(MalformedURLException ignore) { return (URL)null;	}
		}
		else
		{
			try
			{
				url = new URL(codebase, filename + ".class");
			}
			catch(MalformedURLException ignore) { return (URL)null;	}
		}
		return url;
	}

	/**
	 * Reads every entry fully into memory, 1024 bytes per read. Any failure returns before the
	 * archive is marked as loaded, so a later call tries again, and entries stored before the
	 * failure remain. A malformed entry URL stops the whole archive.
	 */
	public void loadJar(URL url)
	{
		URL testCache = (URL) loadedJarFiles.get(url);
		if(testCache != null)
		{
			return;
		}

		BrowserURLLoader urlloader = new BrowserURLLoader(url);
		BufferedInputStream bis;
		try
		{
			InputStream is = urlloader.getInputStream();
			bis = new BufferedInputStream(is);
		}
		catch(Exception e1)
		{
			return;
		}

		ZipInputStream zis = null;
		byte blk[] = new byte[1024];
		try
		{
			zis = new ZipInputStream((InputStream)bis);
			ZipEntry ze=null;
			while((ze = zis.getNextEntry()) != null)
			{
				String ename = ze.getName();
				URL eURL;
				try
				{
					eURL = new URL(codebase, ename);
				}
				catch(MalformedURLException uexc)
				{
					return;
				}
				ByteArrayOutputStream byarout = new ByteArrayOutputStream();
				
				while(true)
				{
					int len = zis.read(blk);
					if(len < 0)
					{
						break;
					}
					byarout.write(blk, 0, len);
				}
				byte[] byf = byarout.toByteArray();
				jarRAMDisk.put(eURL, byf);
			}
		}
		catch(IOException ioexc)
		{
			return;
		}
		catch(Throwable t)
		{
			return;
		}
		finally
		{
			try
			{
				if(zis != null)
				{
					zis.close();
				}
			}
			catch(Exception exc)
			{
			}
		}
		loadedJarFiles.put(url, url);
	}

	/**
	 * Uses archive bytes through Toolkit.createImage when present, otherwise fetches the image
	 * from the network.
	 */
	Image getImage(URL imgURL)
	{
		//img loader from JAR
		Image img = null;
		String protocol = imgURL.getProtocol();
		String filename = imgURL.getFile();
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		byte[] ramImage = (byte[])jarRAMDisk.get(imgURL);
		if(ramImage != null)
		{
			img = toolkit.createImage(ramImage);
			if(img!=null)
			{
				return img;
			}
		}
		BrowserURLLoader urlLoader;
		/*From URL*/
		urlLoader = new BrowserURLLoader(imgURL);
		img = urlLoader.getImage();
		return img;
	}

	/**
	 * Converts an IOException into a ClassNotFoundException that keeps its message.
	 */
	private synchronized byte[] loadClassDataFromURL(String name, URL url)
					throws ClassNotFoundException
	{
		BrowserURLLoader urlLoader = new BrowserURLLoader(url);
		byte[] ndata = (byte[]) null;
		try
		{
			ndata = urlLoader.loadURL();
		}
		catch(IOException e)
		{
			throw new ClassNotFoundException(e.getMessage());
		}
		return ndata;
	}

	/**
	 * Applies the same dotted-name-to-path mapping as constructURL; returns null when no loaded
	 * archive holds the class.
	 */
	private synchronized byte[] loadClassDataFromJAR(String name)
	{
		String filename = new String(name);
		if(filename.indexOf(".") >= 0)
		{
			filename = filename.replace('.', '/');
		}
		filename += ".class";
		URL url;
		try
		{
			url = new URL(codebase, filename);
		}
		catch(MalformedURLException urlexc)
		{
			return (byte[]) null;
		}
		byte[] ramImage = (byte[])jarRAMDisk.get(url);
		return ramImage;
	}

	/**
	 * Checks the shared cache first. On a miss, a system class is returned at once, uncached and
	 * never resolved. After that come the archives and then the network. Only classes defined here
	 * are cached, under the URL key, or under the bare name when no URL could be built.
	 */
	public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		Class c;
		URL url = constructURL(name);
		String classKey;
		if(url!=null)
		{
			classKey = new String(url.toString());
		}
		else
		{
			classKey = new String(name);
		}
		c = (Class)appletCache.get(classKey);
		if(c==null)
		{
			try
			{
				c = findSystemClass(name);
				return c;
			}
			catch(ClassNotFoundException cnfexc)
			{
			}
		}

		if((c==null)&&(archiveList!=null))
		{
			byte[] classdata = loadClassDataFromJAR(name);
			if(classdata != null)
			{
				c = defineClass(name, classdata, 0, classdata.length);
				appletCache.put(classKey, c);
			}
		}

		if((c==null)&&(url!=null))
		{
			byte[] classdata = loadClassDataFromURL(name, url);
			if(classdata!=null)
			{
				c = defineClass(name, classdata, 0, classdata.length);
				if(c != null)
				{
					appletCache.put(classKey, c);
				}
			}
		}
		if(c==null)
		{
			throw new ClassNotFoundException("Class <" + name + "> not found anywhere");
		}
		if(resolve)
		{
			resolveClass(c);
		}
		return c;
	}

	/**
	 * The first caller for a frame name fixes the codebase; later calls with a different baseURL
	 * still get the existing loader.
	 */
	public static BrowserClassLoader getBrowserClassLoader(String frameName, String baseURL)
	{
		synchronized(loaderCache)
		{
			Object obj = loaderCache.get(frameName);
			if(obj != null)
			{
				BrowserClassLoader result = (BrowserClassLoader) obj;
				return result;
			}
			else
			{
				BrowserClassLoader bcl = new BrowserClassLoader(baseURL);
				loaderCache.put(frameName, bcl);
				return bcl;
			}
		}
	}

	BrowserClassLoader(URL cb_url)
	{
		loadedJarFiles = new Hashtable();
		jarRAMDisk = new Hashtable();
		archiveList = null;
		codebase = cb_url;
	}

	/**
	 * A null or malformed string leaves codebase null, which makes constructURL treat class names
	 * as absolute URLs.
	 */
	BrowserClassLoader(String cb_url)
	{
		loadedJarFiles = new Hashtable();
		jarRAMDisk = new Hashtable();
		archiveList = null;
		if (cb_url!=null)
		{
			try
			{
				URL tmp = new URL(cb_url);
				codebase = tmp;
			}
			catch(MalformedURLException e) {};
		}
	}
}

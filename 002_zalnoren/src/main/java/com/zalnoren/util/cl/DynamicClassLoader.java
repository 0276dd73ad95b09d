package com.zalnoren.util.cl;

import com.zalnoren.util.io.FileManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * DynamicClassLoader class provides a mechanism of loading classes dynamically
 * from different sources. This class loader loads classes in the following way:
 * first, it tries to find class in the local cache where classes can be placed
 * dynamically. If there is no such class, loader tries to find it in its system
 * class loader. If there is no such class or resource, it tries to load it from
 * the classpath which can be added later to the DynamicClassLoader.
 */
public class DynamicClassLoader extends ClassLoader {

	/**
	 * Zip file classpath entries.
	 */
	private static Hashtable zipFiles = new Hashtable(21);

	/**
	 * Specifies whether opened zip files are kept open for reuse.
	 */
	private static boolean leaveOpenZipFiles = true;

	/**
	 * <code>int</code> number of zip files currently used.
	 */
	private static int zipFilesInUse = 0;
	/**
	 * Created and installed at most once, by the first getResource call that finds a resource in a
	 * zip.
	 */
	static CustomURLStreamHandlerFactory urlHandlerFactory;

	/**
	 * Flag to indicate whether it should filter the domain package
	 */
	private boolean domainPackageFiltered = false;

	/* Cached class object for byte[] */
	static Class byteArrayClass;
	
	/**
	 * Creates a new instance of DynamicClassLoader class with a given classpath.
	 * 
	 * @param cp
	 *            String [] given classpath
	 */
	public DynamicClassLoader(String cp) {
		this(null, cp);

	}

	/**
	 * Creates a new instance of DynamicClassLoader with a given classpath and
	 * system parent class loader for loading of Java libraries.
	 * 
	 * @param parent
	 *            ClassLoader system parent classpath
	 * @param cp
	 *            String [] given classpath
	 */
	public DynamicClassLoader(ClassLoader parent, String cp) {
		parentClassLoader = parent;
		// StringTokenizer drops empty tokens. For example, on Unix "a.jar::classes" gives
		// {"a.jar", "classes"}.
		StringTokenizer sTok = new StringTokenizer(cp, System
				.getProperty("path.separator"));
		classPath = new String[sTok.countTokens()];
		for (int i = 0; i < classPath.length; i++) {
			classPath[i] = sTok.nextToken();
		}
		
		// Filtering check
		checkDomainPackageFiltering();
	}

	/**
	 * Creates a new instance of DynamicClassLoader class with a given classpath.
	 * 
	 * @param cp
	 *            String [] given classpath
	 */
	public DynamicClassLoader(String[] cp) {
		this(null, cp);
	}

	/**
	 * Creates a new instance of DynamicClassLoader with a given classpath and
	 * system parent class loader for loading of Java libraries.
	 * 
	 * @param parent
	 *            ClassLoader system parent classpath
	 * @param cp
	 *            String [] given classpath
	 */
	public DynamicClassLoader(ClassLoader parent, String[] cp) {
		parentClassLoader = parent;
		// The array is kept as given, and getClassPath returns this same array.
		classPath = cp;
		
		// Filtering check
		checkDomainPackageFiltering();
	}

	/**
	 * Creates a class loader with an empty classpath.
	 */
	public DynamicClassLoader() {
		// The parent stays null, and the filtering check is not run for the empty classpath.
		classPath = new String[0];
	}

	/**
	 * Adds an extra classpath to the current one.
	 * 
	 * @param cp
	 *            String to add to the classpath
	 */
	public void addClassPath(String cp) {
		StringTokenizer sTok = new StringTokenizer(cp, System
				.getProperty("path.separator"));
		String[] addPath = new String[sTok.countTokens()];
		for (int i = 0; i < addPath.length; i++) {
			addPath[i] = sTok.nextToken();
		}
		addClassPath(addPath);

	}

	/**
	 * Adds an extra classpath to the current one.
	 * 
	 * @param cp
	 *            String [] to add to the classpath
	 */
	public void addClassPath(String[] cp) {
		String[] oldCP = classPath;
		classPath = null;
		// Old entries come first, so they are still searched before the added ones.
		classPath = new String[oldCP.length + cp.length];
		System.arraycopy(oldCP, 0, classPath, 0, oldCP.length);
		System.arraycopy(cp, 0, classPath, oldCP.length, cp.length);
		// Filtering check
		checkDomainPackageFiltering();
	}

	/**
	 * Returns the current classpath of the classloader.
	 * 
	 * @return current classpath String []
	 */
	public String[] getClassPath() {
		return classPath;
	}

	/**
	 * Checks the given string whether is part of the classpath.
	 * 
	 * @param cp
	 *            the cp to check
	 * @return true if contains the provided string in a classpath or false
	 *         otherwise
	 */
	public boolean containsClassPath(String cp) {
		// The match is an exact string comparison. For example, "lib/a.jar" and "lib//a.jar" count
		// as different entries.
		for (int i = 0; i < classPath.length; i++) {
			if (classPath[i].equals(cp))
				return true;
		}
		return false;
	}

	/**
	 * System static map used by all instances of this class to cache loaded
	 * classes. It improves performance by using cached classes, because system
	 * classes are always the same.
	 */
	private static Hashtable staticCache = new Hashtable(301);

	/**
	 * Local cache for already loaded classes. It improves speed, because
	 * classes are not loaded every time they are requested.
	 */
	private Hashtable cache = new Hashtable(301);

	/**
	 * If true, loadClass bypasses the caches, the system and the parent class
	 * loaders and defines the class anew from the classpath.
	 */
	private boolean isNewClass = false;

	/**
	 * Looks in the cache for loaded classes.
	 * 
	 * @param name
	 *            Class to load
	 * @return Object if class or resource is found in the cache or null
	 *         otherwise
	 */
	protected Object getFromCache(String name) {
		Object o = cache.get(name);
		if (o == null && parentClassLoader != null
				&& parentClassLoader instanceof DynamicClassLoader) {
			o = ((DynamicClassLoader) parentClassLoader).getFromCache(name);
		}
		// Lookup order is this loader's cache, then the caches of any chain of DynamicClassLoader
		// parents, then the shared staticCache. A parent of another type ends the chain.
		return o == null ? staticCache.get(name) : o;
	}

	/**
	 * Loads a new instance of the class with the specified name from its byte
	 * array data.It does not look for cached classes and classes from parent
	 * class loader.<br>
	 * 
	 * @exception NullPointerException
	 *                if <code>name</code> is null.
	 * @exception ClassFormatError
	 *                if class does not have correct format
	 * @param name
	 *            Class to load;
	 */
	public synchronized Class loadNewClassInstance(String name)
			throws ClassNotFoundException {
		Class clazz;
		try {
			// Both methods synchronize on this loader, so no other thread's loadClass can see the
			// flag while it is set.
			isNewClass = true;
			clazz = loadClass(name);
		} catch (ClassNotFoundException cnfe) {
			throw cnfe;
		} finally {
			// Cleared even when loading fails, so later loadClass calls go back to using the
			// caches.
			isNewClass = false;
		}
		return clazz;
	}

	/**
	 * <p>
	 * Loads a new instance of the class with the specified name from its byte
	 * array data.It does not look for cached classes and classes from parent
	 * class loader.
	 * 
	 * @exception NullPointerException
	 *                if <code>name</code> is null.
	 * @exception ClassFormatError
	 *                if class does not have correct format
	 * @param name
	 *            Class to load;
	 * @param resolve
	 *            true if need to call resolveClass() method flag.
	 */
	private synchronized Class loadNewClassInstance(String name, boolean resolve)
			throws ClassNotFoundException {

		Class res = null;

		// check for arrays of classes
		if (name.length() != 0 && name.charAt(0) == '[') {
			if (name.charAt(1) == 'L') {
				name = name.substring(2, name.length() - 1);
			} else if (name.length() == 2) {
				return Class.forName(name);
			} else {
				name = name.substring(1);
			}
			Class cls = loadNewClassInstance(name, resolve);
			return Array.newInstance(cls, 1).getClass();
		}

		if (res == null) {
			try {

				// For example, on Unix "a.b.C" becomes "a/b/C.class".
				String classFile = name.replace('.', File.separatorChar)
						+ ".class";
				byte[] classData = readResourceBytes(classFile);

				if (classData != null) {
					// The flag is cleared before defineClass so that classes the JVM requests
					// while defining this one, such as its superclass, go through the normal
					// cached lookup instead of being defined anew.
					isNewClass = false;

					// A loader defines a class name only once, so the new instance is defined by a
					// child loader with the same classpath and filter, which looks up every other class
					// through this one. It is not put in the cache, so a later loadClass still returns
					// the previously cached class.
					DynamicClassLoader newClassLoader = new DynamicClassLoader(this, classPath);
					newClassLoader.domainPackageFiltered = domainPackageFiltered;
					res = newClassLoader.defineClass(name, classData, 0, classData.length);
				}
			} catch (Throwable e) {
			}
		}

		// Here we should get something
		if (res != null) {

			if (resolve)
				resolveClass(res);

			try {
				// Classes are given an empty signer list. A failure here does not stop the class
				// from being returned.
				setSigners(res, new Object[0]);
			} catch (Throwable t) {
			}

			return res;
		}
		throw new ClassNotFoundException(name);
	}

	/**
	 * Checks whether the resource exists.
	 * 
	 * @param resourceName
	 *            String name
	 * @return true if exists the resource or false otherwise
	 */
	public boolean hasResource(String resourceName) {
		boolean found = false;
		for (int i = 0; i < classPath.length; i++) {
			if (classPath[i].endsWith(".zip") || classPath[i].endsWith(".jar")) {
				found = hasJarResource(new File(classPath[i]), resourceName);
				if (found) {
					return found;
				}
			} else {
				found = hasFileResource(createFile(classPath[i], resourceName));
				if (found) {
					return found;
				}
			}
		}

		return found;
	}

	/**
	 * <p>
	 * Loads class with the specified name. The method looks into the local
	 * cache(new classes are registered in the cache), which stores the classes
	 * in format 'qualified.name of the class' = Class and if there is no such
	 * class, looks in the classpath.<br>
	 * Uses default dynamic class loader mechanism for resolving unresolved
	 * classes referred by this class.
	 * 
	 * @exception NullPointerException
	 *                if <code>name</code> is null.
	 * @exception ClassNotFoundException
	 *                if class may not be loaded
	 * @param name
	 *            Class to load;
	 */
	public synchronized Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {

		// Set only by loadNewClassInstance(String): this skips the caches, the system loader and
		// the parent, and defines the class again from the classpath.
		if (isNewClass) {
			return loadNewClassInstance(name, resolve);
		}

		Class res = null;
		res = (Class) getFromCache(name);

		// Try to get the class from system class loader if it is not filtered
		if (res == null
				&& (!domainPackageFiltered || (domainPackageFiltered && !name
						.startsWith("com.zalnoren.security.domain")))) {
			try {
				res = findSystemClass(name);
				// System classes go into the cache shared by every instance. Classes defined from
				// the classpath go into the per-instance cache.
				if (res != null)
					staticCache.put(name, res);
			} catch (Throwable e4) {
			}
		}

		// check for arrays of classes
		if (name.length() != 0 && name.charAt(0) == '[') {
			// Array descriptors are reduced to the component name. For example,
			// "[Ljava.lang.String;" becomes "java.lang.String", and "[[I" becomes "[I", which is
			// handled by the recursive call.
			if (name.charAt(1) == 'L') {
				name = name.substring(2, name.length() - 1);
			} else if (name.charAt(1) == 'B' && name.length() == 2) {
				Class c = byteArrayClass;
				if (c == null) {
					try {
						c = Class.forName("[B");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					byteArrayClass = c;
				}
				return c;
			} else if (name.length() == 2) {
				// Any other one-letter component, such as the I of "[I", is a primitive type.
				return Class.forName(name);
			} else {
				name = name.substring(1);
			}
			Class cls = loadClass(name);
			// Creating a one-element array only serves to obtain the array class for the component
			// type.
			return Array.newInstance(cls, 1).getClass();
		}

		if (res == null && parentClassLoader != null) {
			try {
				res = parentClassLoader.loadClass(name);
			} catch (ClassNotFoundException cnfe) {
			}
		}

		if (res == null) {
			try {
				String classFile = name.replace('.', File.separatorChar)
						+ ".class";

				byte[] classData = readResourceBytes(classFile);

				if (classData != null) {
					res = defineClass(name, classData, 0, classData.length);

					cache.put(name, res);
				}
			} catch (Throwable e) {
			}

		}

		// Here we should get something
		if (res != null) {

			if (resolve)
				resolveClass(res);

			try {
				setSigners(res, new Object[0]);
			} catch (Throwable t) {
			}

			return res;
		}

		throw new ClassNotFoundException(name);
	}

	/**
	 * Joins with exactly one separator at the seam. For example, on Unix "classes" and
	 * "/a/B.class" give "classes/a/B.class".
	 */
	private String createFile(String prefix, String child) {
		if (!prefix.endsWith(File.separator)) {
			prefix += File.separator;
		}
		if (child.startsWith(File.separator)) {
			child = child.substring(1);
		}
		return prefix + child;
	}

	/* Buffer for file reading */
	private byte[] readBuffer = new byte[1024];

	/* Classpath for class loader */
	private String[] classPath;

	/* Output buffer for file reading */
	private ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream(10240);

	/* Parent class loader for finding Java classes */
	private ClassLoader parentClassLoader = null;

	/**
	 * Reads the requested resource's bytes from the classpath.
	 * 
	 * @param resource
	 *            Class to load
	 * @return file as a byte array or null if something goes wrong or not found
	 */
	protected byte[] readResourceBytes(String resource) {
		byte[] data = null;
		for (int i = 0; i < classPath.length; i++) {
			// The entry type is chosen by a case-sensitive ".zip" or ".jar" suffix. Every other
			// entry is treated as a directory.
			if (classPath[i].endsWith(".zip") || classPath[i].endsWith(".jar")) {
				data = readFromJar(new File(classPath[i]), resource);
				// A buffer that grew past its initial 10240 bytes is dropped so one large resource
				// does not keep it alive. readFromJar creates a new one on demand.
				if (outputBuffer != null && outputBuffer.size() > 10240) {
					try {
						outputBuffer.close();
					} catch (IOException ioe) {
					}
					outputBuffer = null;
				}
			} else {
				data = readFromFile(createFile(classPath[i], resource));
			}
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Checks whether the file resource exists.
	 * 
	 * @param resFile
	 *            String name
	 * @return true if the resource exists or false oterwise
	 */
	private boolean hasFileResource(String resFile) {

		File f = new File(resFile);

		if (f.exists()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns an input stream to read from the resource.
	 * 
	 * @param resFile
	 *            String name
	 * @return InputStream to read from
	 */
	private InputStream getFileInputStream(String resFile) {
		FileInputStream fis = null;
		try {
			File f = new File(resFile);

			if (!f.exists()) {
				return null;
			}
			fis = new FileInputStream(f);

		} catch (IOException ioex) {
		}
		return fis;
	}

	/**
	 * Reads the given file.
	 * 
	 * @param resFile
	 *            file to read from
	 * @return file as a byte array or null if something goes wrong
	 */
	private byte[] readFromFile(String resFile) {
		InputStream is = null;
		try {
			File f = new File(resFile);
			if (!f.exists()) {
				return null;
			}
			is = new BufferedInputStream(new FileInputStream(f));
			byte[] data = null;
			int bytesAvailable;
			while ((bytesAvailable = is.available()) != 0) {
				data = new byte[bytesAvailable];
				is.read(data);
			}
			is.close();
			return data;
		} catch (IOException ioex) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioe) {
			}
			return null;
		}
	}

	/**
	 * Checks whether the jar resource exists.
	 * 
	 * @param zipFile
	 *            Name
	 * @param resFile
	 *            String name
	 * @return true if the resource exists or false oterwise
	 */
	private boolean hasJarResource(File zipFile, String resFile) {
		resFile = resFile.replace(File.separatorChar, '/');
		ZipFile zip = null;
		boolean found = false;
		try {
			zip = new ZipFile(zipFile);
			ZipEntry zipEntry = zip.getEntry(resFile);
			if (zipEntry != null) {
				found = true;
			} else {
				found = false;
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				if (zip != null) {
					zip.close();

				}
			} catch (IOException ioex) {
			}
		}
		return found;
	}

	/**
	 * Reads the given resource from the given jar file.
	 * 
	 * @param zipFile
	 *            Jar file to read from
	 * @return file as a byte array or null if something goes wrong
	 */
	private byte[] readFromJar(File zipFile, String resFile) {
		// Zip entry names use '/', while callers build names with File.separatorChar.
		resFile = resFile.replace(File.separatorChar, '/');
		ZipFile zip = null;
		boolean usingCachedZip = false;
		try {
			// In caching mode an opened ZipFile stays in the shared zipFiles table keyed by File
			// and is not closed here. It stays open until closeZipFiles.
			if (leaveOpenZipFiles) {
				synchronized (getClass()) {
					zip = (ZipFile) zipFiles.get(zipFile);
					if (zip == null) {
						zip = new ZipFile(zipFile);
						zipFiles.put(zipFile, zip);
					} else {
						zipFilesInUse++;
						usingCachedZip = true;
					}
				}
			} else {
				zip = new ZipFile(zipFile);
			}
			// The output buffer is shared by all reads of this instance and reset each time.
			// toByteArray hands the caller its own copy.
			if (outputBuffer == null) {
				outputBuffer = new ByteArrayOutputStream(10240);
			} else {
				outputBuffer.reset();
			}
			ZipEntry zipEntry = null;
			zipEntry = zip.getEntry(resFile);
			if (zipEntry == null) {
				return null;
			}
			InputStream is = new BufferedInputStream(zip.getInputStream(zipEntry));
			try {
				int c;
				do {
					// The entry is copied in chunks of at most 1024 bytes.
					c = is.read(readBuffer);
					if (c != -1) {
						outputBuffer.write(readBuffer, 0, c);
					}
				} while (c != -1);
			} catch (IOException ioe) {
			}
			is.close();
			return outputBuffer.toByteArray();
		} catch (IOException ioEx) {
		} finally {
			try {
				// A zip is closed only when it was opened outside the cache while caching is off.
				if (zip != null && !usingCachedZip && !leaveOpenZipFiles) {
					zip.close();
				}
				if (usingCachedZip) {
					zipFilesInUse--;
				}
			} catch (IOException ioex) {
			}
		}
		return null;
	}

	/**
	 * Reads all bytes from the given input stream.
	 * 
	 * @param inputStream
	 *            stream to read from
	 * @return the read bytes or null if something goes wrong
	 */
	private byte[] readFromInputStream(InputStream inputStream) {
		InputStream is = null;
		try {
			if (outputBuffer == null) {
				outputBuffer = new ByteArrayOutputStream(10240);
			} else {
				outputBuffer.reset();
			}
			is = new BufferedInputStream(inputStream);
			try {
				int c;
				do {
					c = is.read(readBuffer);
					if (c != -1) {
						outputBuffer.write(readBuffer, 0, c);
					}
				} while (c != -1);
			} catch (EOFException eofEx) {
			}
			is.close();
			return outputBuffer.toByteArray();
		} catch (IOException ioEx) {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioex) {
			}
		}
		return null;
	}

	/**
	 * <p>
	 * Finds the resource with the given name. A resource is some data (images,
	 * audio, text, etc) that can be accessed by class code in a way that is
	 * independent of the location of the code.
	 * <p>
	 * The name of a resource is a '/'-separated path name that identifies the
	 * resource. If the resource cannot be found, this loader will return null.
	 * <p>
	 * The search order is described in the documentation for getResource.
	 * 
	 * @param resource
	 *            The resource name
	 * @return a URL for reading the resource, or null if the resource could not
	 *         be found
	 */
	public URL getResource(String resource) {
		URL url = null;
		// Try the loader of this class first
		url = this.getClass().getClassLoader().getResource(resource);
		if (url == null) {
			for (int i = 0; i < classPath.length; i++) {
				String cp = classPath[i].replace('\\', '/');
				int pointInd = cp.lastIndexOf('.');
				String extension = "";
				if (pointInd > 0) {
					extension = cp.substring(pointInd);
				}
				// Here the extension test ignores case. pointInd > 0 means a name starting with
				// its only dot has no extension.
				extension = extension.toLowerCase();
				try {
					if (extension.equals(".jar") || extension.equals(".zip")) {
						ZipFile zfile = null;
						boolean found = false;
						try {
							zfile = new ZipFile(cp);
							// Here the resource name is used as the entry name unchanged.
							found = (zfile.getEntry(resource) != null);
							zfile.close();
						} catch (Exception ex) {
							if (zfile != null) {
								try {
									zfile.close();
								} catch (Exception e) {
								}
							}
						}
						if (found) {
							try {
								if (urlHandlerFactory == null) {
									urlHandlerFactory = new CustomURLStreamHandlerFactory();
									// URL.setURLStreamHandlerFactory can succeed only once per
									// JVM. If another factory is already installed, it throws and
									// the handler goes into the system properties instead.
									URL.setURLStreamHandlerFactory(urlHandlerFactory);
								}
							} catch (Throwable t) {
								// The factory could not be installed: put the
								// handler instance in the system properties
								// instead
								System.getProperties().put("jarfile", new CustomURLStreamHandler());
							}
							// For example, cp "lib/x.jar" and resource "a/b.txt" give
							// "jarfile:/lib/x.jar!/a/b.txt".
							url = new URL("jarfile:/" + cp + "!/" + resource);
							return url;
						}
					} else {
						File f = new File(classPath[i], resource.replace('/', File.separatorChar));
						if (f.exists()) {
							url = FileManager.toURL(f);
							return url;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return url;
	}

	/**
	 * Clears the classpath of the dynamic class loader and the cached hashtable
	 */
	public void clearClassPath() {
		// Only the per-instance cache is cleared. staticCache and the open zips are kept.
		classPath = new String[0];
		cache.clear();
	}

	/**
	 * Clears the cache
	 */
	public void freeResources() {
		cache.clear();
	}

	/**
	 * Closes all open zip files. Should only be called from where zip files are
	 * no longer needed.
	 */
	public synchronized static void closeZipFiles() {
		leaveOpenZipFiles = false;
		// New zips stop being cached before waiting. The loop then polls every 10 ms until no
		// reader is using a cached zip, and only then closes them.
		while (zipFilesInUse > 0) {
			try {
				Thread.currentThread().sleep(10);
			} catch (InterruptedException ex) {
			}
		}
		Enumeration zipFileKeys = zipFiles.keys();
		File key = null;
		while (zipFileKeys.hasMoreElements()) {
			key = (File) zipFileKeys.nextElement();
			try {
				((ZipFile) zipFiles.get(key)).close();
			} catch (IOException ioEx) {
			}
		}
		zipFiles.clear();
	}

	/**
	 * Returns an input stream for reading the specified resource.
	 * 
	 * @param resource
	 *            String
	 * @return an input stream for reading the resource, or null if the resource
	 *         could not be found
	 */
	public synchronized InputStream getResourceAsStream(String resource) {
		byte[] data = null;
		InputStream is = null;
		for (int i = 0; i < classPath.length; i++) {
			if (classPath[i].endsWith(".zip") || classPath[i].endsWith(".jar")) {
				data = readFromJar(new File(classPath[i]), resource);
				if (data != null) {
					if (outputBuffer != null && outputBuffer.size() > 10240) {
						try {
							outputBuffer.close();
						} catch (IOException ioe) {
						}
						outputBuffer = null;
					}
					break;
				}
			} else {
				is = getFileInputStream(createFile(classPath[i], resource));
				if (is != null) {
					break;
				}
			}
		}
		// Unlike loadClass, the parent is asked only after this classpath has failed.
		if (data == null && is == null && parentClassLoader != null) {
			return parentClassLoader.getResourceAsStream(resource);
		}
		// Jar content is returned fully in memory. A directory hit returns an open file stream
		// that the caller must close.
		if (data != null) {
			return new ByteArrayInputStream(data);
		}
		return is;
	}

	/**
	 * Enables the domain filter.
	 * 
	 * @param enableDomainPackageFiltering
	 *            boolean
	 */
	public void enableDomainFilter(boolean enableDomainPackageFiltering) {
		domainPackageFiltered = enableDomainPackageFiltering;
	}
	
	/**
	 * Checks the classpath and enables filtering for classes from the domain package.
	 */
	private void checkDomainPackageFiltering() {
	    // The presence of this class file anywhere on the classpath turns filtering on. This check
	    // never turns it off, but enableDomainFilter can.
	    if (hasResource("com/zalnoren/security/domain/ExpirationReader.class")) {
		domainPackageFiltered = true;
	    }
	}

	/**
	 * Returns true if class loader filters classes from domain package otherwise returns false.
	 * @return the domainPackageFiltered
	 */
	public boolean isDomainPackageFiltered() {
		return domainPackageFiltered;
	}

	/**
	 * Causes the classloader to leave opened zip files open 
	 * when loading new resources.
	 */
	public void leaveZipFilesOpen() {
		// The flag is static, so this affects every instance.
		leaveOpenZipFiles = true;
	}
}

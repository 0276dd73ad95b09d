package com.zalnoren.pgui.utils.filechooser.netimpl;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.POptionPane;
import com.zalnoren.pgui.utils.filechooser.FileChooserException;
import com.zalnoren.pgui.utils.filechooser.FileFilter;
import com.zalnoren.pgui.utils.filechooser.FileObject;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Component;

import jcifs.smb.SmbFile;

/**
 * <code>NetFileImpl</code> is implementation of <code>FileObject</code>.
 * 
 */
public class NetFileImpl implements FileObject {
	/**
	 * <code>SmbFile file</code> location pointer of network files and
	 * resources.
	 */
	protected SmbFile file;
	/**
	 * <code>boolean canWrite</code> the possibility of giving write access to
	 * the current <code>NetFileImpl</code> instance.
	 */
	protected boolean canWrite = false;
	/**
	 * <code>boolean isDir</code> if <code>true</code> the current
	 * <code>NetFileImpl</code> instance is a directory file.
	 */
	protected boolean isDir = false;
	/**
	 * <code>boolean isFile</code> if <code>true</code> the current
	 * <code>NetFileImpl</code> instance is a common file <code>File</code>.
	 */
	protected boolean isFile = false;
	/**
	 * <code>boolean isHidden</code> if <code>true</code> the current
	 * <code>NetFileImpl</code> instance is put to be hidden.
	 */
	protected boolean isHidden = false;
	/**
	 * <code>boolean isWorkgroup</code>
	 */
	protected boolean isWorkgroup = false;
	/**
	 * <code>boolean exists</code> if <code>true</code> the current
	 * <code>NetFileImpl</code> instance exists.
	 */
	protected boolean exist = false;
	/**
	 * Each set flag records that its cached value was read successfully. A failed read leaves the
	 * flag false so the next call queries again. exists and isFile write their flags but always
	 * query anyway.
	 */
	boolean setCanWrite = false;
	boolean setIsDir = false;
	boolean setIsFile = false;
	boolean setIsHidden = false;
	boolean setIsWorkgroup = false;
	boolean setExists = false;
	boolean needsPass = false;
	boolean isPrepared = false;
	/**
	 * <code>String username</code> username given by the user. It is used to
	 * resolve the absolute path of the current <code>NetFileImpl</code>
	 * instance.
	 */
	protected String username = ""; //$NON-NLS-1$
	/**
	 * <code>String password</code> the password corresponding to given by the
	 * user <code>String username</code>. It is used to resolve the absolute
	 * path of the current <code>NetFileImpl</code> instance.
	 */
	protected String password = ""; //$NON-NLS-1$
	/**
	 * <code>String domain</code> the domain to which the <code>String
	 * username</code> has access. It is used to resolve the absolute path of
	 * the current <code>NetFileImpl</code> instance.
	 */
	protected String domain = ""; //$NON-NLS-1$
	/**
	 * <code>errorStatus</code> is set to 1 when listing the content with
	 * <code>listNet()</code> fails; -1 otherwise.
	 */
	protected int errorStatus = -1;

	/**
	 * Creates <code>NetFileImpl</code> instance corresponding to <code>String
	 * path</code> which is correct network resource e.g. <i>server.example/share.</i>
	 * 
	 * @param path
	 */
	public NetFileImpl(String path) {
		try {
			file = new SmbFile("smb://", path); //$NON-NLS-1$
		} catch (Throwable t) {
		}
	}

	/**
	 * Creates <code>NetFileImpl</code> instance corresponding to <code>String
	 * path</code> which is correct network path
	 * in format <i>smb://server.example/share</i>. The other parameters are 
	 * used to list content of current
	 * <code>NetFileImpl</code> instance's method <code>listNet()</code>
	 * @param path
	 * @param username
	 * @param password
	 */
	public NetFileImpl(String path, String username, String password) {
		this(path, username, password, NetUtils.domain.getName());
	}

	/**
	 * Creates <code>NetFileImpl</code> instance corresponding to <code>String
	 * path</code>. The other parameters are used to list content of current
	 * <code>NetFileImpl</code> instance's method <code>listNet()</code>
	 * 
	 * @param path
	 * @param username
	 * @param password
	 * @param domain
	 */
	public NetFileImpl(String path, String username, String password,
			String domain) {
		try {
			String absPath = path.substring(path.indexOf("@") + 1).replace( //$NON-NLS-1$
					'\\', '/');
			if (absPath.startsWith("smb://")) //$NON-NLS-1$
				absPath = absPath.substring(6);

			// This builds the SMB URL user-info form domain;user:password@host/path from the given
			// credentials.
			file = new SmbFile("smb://", escape(domain) + ";" + escape(username) + ":" //$NON-NLS-1$ //$NON-NLS-2$
					+ escape(password) + "@" + absPath); //$NON-NLS-1$
		} catch (Throwable t) {
		} finally {
			// These fields are set in finally, so they hold the given credentials even when the
			// SmbFile could not be created.
			this.username = username;
			this.password = password;
			this.domain = domain;
		}
	}

	private static String escape(String s) {
		if (s == null)
			return s;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if ("%;:@/?#".indexOf(ch) >= 0) //$NON-NLS-1$
				sb.append('%').append(
						Integer.toHexString(0x100 | ch).substring(1).toUpperCase());
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public boolean canWrite() {
		if (!setCanWrite)
			try {
				canWrite = file == null ? false : file.canWrite();
				setCanWrite = true;
			} catch (Throwable e) {
			}
		return canWrite;
	}

	public long length() {
		try {
			// A missing file and a failed query both return 0, the same as an empty file.
			return file == null ? 0 : file.length();
		} catch (Throwable e) {
			return 0;
		}
	}

	public boolean delete() {
		try {
			// Any failure, including a null file, is printed and reported as false.
			file.delete();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean exists() {
		try {
			// This result is not cached; every call asks the server again.
			exist = file == null ? false : file.exists();
			setExists = true;
		} catch (Throwable t) {
		}
		return exist;
	}

	public String getName() {
		return file == null ? null : file.getName();
	}

	public String getParent() {
		return file == null ? null : file.getParent();
	}

	public String getPath() {
		return file == null ? null : file.getCanonicalPath();
	}

	public boolean isDirectory() {
		if (!setIsDir)
			try {
				isDir = file == null ? false : file.isDirectory();
				setIsDir = true;
			} catch (Throwable t) {
			}

		return isDir;
	}

	public boolean isHidden() {
		if (!setIsHidden)
			try {
				isHidden = file == null ? false : file.isHidden();
				setIsHidden = true;
			} catch (Throwable e) {
			}

		return isHidden;
	}

	public boolean isFile() {
		try {
			isFile = file == null ? false : file.isFile();
			setIsFile = true;
		} catch (Throwable e) {
		}

		return isFile;
	}

	/**
	 * isWorkgroup(). Returns whether the underlying <code>SmbFile</code> is a
	 * workgroup; the result is cached after the first successful check.
	 * 
	 * @return true if this <code>NetFileImpl</code> instance is a workgroup
	 */
	public boolean isWorkgroup() {
		if (!setIsWorkgroup)
			try {
				isWorkgroup = file == null ? false : file.isWorkgroup();
				setIsWorkgroup = true;
			} catch (Throwable e) {
			}

		return isWorkgroup;
	}

	public String getServer() {
		return file == null ? null : file.getServer();
	}

	public String getShare() {
		return file == null ? null : file.getShare();
	}

	public FileObject[] list() throws FileChooserException {
		// Not implemented yet
		return null;
	}

	public FileObject[] list(FileFilter filter) throws FileChooserException {
		// Not implemented yet
		return null;
	}

	public FileObject[] listDirs() throws FileChooserException {
		// Not implemented yet
		return null;
	}

	public String[] listNet() throws FileChooserException {
		String res[] = null;
		try {
			// On failure errorStatus becomes 1 and the exception is rethrown as
			// FileChooserException. A later successful listing does not reset it to -1.
			res = file.list();
		} catch (Exception e) {
			errorStatus = 1;
			throw new FileChooserException(e.getMessage());
		}
		return res;
	}

	public boolean rename(String newFileName) {
		try {
			file.renameTo(new SmbFile("smb://", newFileName)); //$NON-NLS-1$
			return true;
		} catch (Throwable t) {
			// The error dialog is parented to the chooser only while the chooser is visible,
			// otherwise to null.
			Component c = PFileChooser.getInstance(null);
			// message type 0: error message
			POptionPane.showMessageDialog(
					c.isVisible() ? c : null, t.getMessage(),
					PGUIResourceManager.getString("PFileChooser.ERROR_TITLE"), //$NON-NLS-1$
					0);
			return false;
		}
	}

	public boolean mkDirs() {
		try {
			file.mkdirs();
			return true;
		} catch (Throwable t) {
			// The failure is shown to the user and reported as false instead of being thrown.
			Component c = PFileChooser.getInstance(null);
			// message type 0: error message
			POptionPane.showMessageDialog(c.isVisible() ? c : null, t
					.getMessage(), PGUIResourceManager
					.getString("PFileChooser.ERROR_TITLE"), //$NON-NLS-1$
					0);
			return false;
		}
	}

	public String toString() {
		return file == null ? null : file.getName();
	}

	public long lastModified() {
		// Not implemented yet
		return 0;
	}

	/**
	 * getErrorStatus() - returns an int which does not equal -1 if listing
	 * the network resources with <code>listNet()</code> has failed.
	 * 
	 * @return int errorStatus
	 */
	public int getErrorStatus() {
		return this.errorStatus;
	}

}

/*
 * Builds a deflated jar from a list of entry paths. Each path is resolved through a Properties map
 * to either a plain file on disk or an archive that holds the same-named entry. makeJar renames
 * any existing jar to .bak and then writes the entries one by one through addFileInJar.
 * addFileInJar reads the bytes, adds each parent directory entry once via addDirEntries, and
 * writes the entry with its size and CRC. Before each entry the loop polls the static
 * MProgressDialog.processCanceled flag, and results are reported to the MProgressListener.
 */
package com.zalnoren.pgui.utils.makejar;

import com.zalnoren.pgui.PGUIResourceManager;
import com.zalnoren.pgui.POptionPane;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** This class creates jar files.
 */
public class JarCreator {
	
	private MProgressListener progL;
	/**
	 * Directory entry names already written, such as "a/" and "a/b/", so each directory goes into
	 * the jar once per JarCreator instance.
	 */
	private Properties addedDirs = new Properties();
	private Frame parent;
	/**
	 * Reusable 10 KB copy buffer for reading entries out of source archives.
	 */
	private byte[] buffArr = new byte[10 * 1024];
	
	public JarCreator (MProgressListener progL,Frame parent) {
		this.progL = progL;
		this.parent = parent;
	}
	
	public void setProgressListener(MProgressListener progL) {
		this.progL=progL;
	}
		
	public void makeJar(String jarName, Vector objList,Properties fileLocations) throws IOException {
		ZipOutputStream zos = null;
		try {
		
			// Creates the missing parent directories of the target; an index of 0 or -1 means
			// there is no directory part to create.
			int deep = jarName.lastIndexOf(File.separatorChar);
			if(deep > 0){
				String dirStr = jarName.substring(0, deep);
				File dir = new File(dirStr);
				if ( !dir.exists()) {
					dir.mkdirs();
				}
			}
			
			File jarFile = new File(jarName);
			File jarBack = new File(jarName+".bak");

			// An older backup is removed first so that the rename below can take its place.
			if (jarBack.exists())
				jarBack.delete();
			
			// keep the previous jar so it can be restored on cancel
			jarFile.renameTo(jarBack);
			
			FileOutputStream fos = new FileOutputStream(jarFile.getAbsolutePath());
			BufferedOutputStream bfos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bfos);
			zos.setMethod(ZipOutputStream.DEFLATED);
			
			for (int i=0;i<objList.size();i++) {
				try {
					// Cancellation is checked only between entries: the flag is reset, the partial
					// jar is deleted and the backup is renamed back before returning.
					if (MProgressDialog.processCanceled) {
						MProgressDialog.processCanceled = false;
						fos.close();
						jarFile.delete();
						jarBack.renameTo(jarFile);
						POptionPane.showMessageDialog(parent,
												PGUIResourceManager.getString("JarCreator.Action_Canceled!") , "", 1);
						
						return;
					}
					addFileInJar(zos,(String)objList.elementAt(i),fileLocations);
					progL.fileFinished((String)objList.elementAt(i));
				}catch (IOException ex) {
					progL.fileCreationError(jarName);
					ex.printStackTrace();
				}
			}
			zos.close();
		} catch (IOException e) {
			if (zos != null) {
				try {
					zos.close();
				} catch (Exception e1) {
				}
			}
			throw e;
		}
	}
	
	private void addFileInJar(ZipOutputStream zos,String filePath,Properties fileLocations) throws IOException {
		
		// Looks up the source by the full entry path first, then by its last path segment; if
		// neither is found, the entry is reported missing and skipped.
		String locationFile = fileLocations.getProperty(filePath);
		if (locationFile == null) {
			locationFile = fileLocations.getProperty(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
		}
		if (locationFile == null) {
			fireFileNotFound(filePath);
			return;
		}
		BufferedInputStream bfina = null;
		byte[] content = null;
		
		CRC32 crc = new CRC32();
		File file = new File(filePath);
		String ext = getExtension(filePath);
		if (ext.lastIndexOf(47)!=-1) {
					filePath = filePath.substring(filePath.lastIndexOf(47)+1);
		}
		// Reads the source directly when it is not a jar, or when the entry's own extension
		// matches the source's (so a .jar entry copies the whole jar); otherwise the entry is
		// pulled from inside that jar.
		if(getExtension(filePath).equals(getExtension(locationFile)) || !getExtension(locationFile).toLowerCase().equals("jar")) {
			
			file = new File(locationFile);
			
			if (!file.exists()) {
				fireFileNotFound(filePath);
				return;
			}
			
			try {
				bfina = new BufferedInputStream(new FileInputStream(file));
				// The buffer is sized by available() at open time and filled with a single read
				// call.
				content = new byte[bfina.available()];
				bfina.read(content,0,bfina.available());
				bfina.close();
			} catch (IOException e) {
				try {
					if (bfina != null) { 
						bfina.close();  
					}
				} catch (Exception e1) {
				}
				throw e;
			}
		}
		else {
			// the entry is taken from inside a jar file
			if(getExtension(filePath).equals("")) {
				filePath+=".class";
			}
			file = new File(locationFile);
			
			if (!file.exists()) {
				fireFileNotFound(filePath);
				return;
			}
			
			ZipFile zfile = null;
			try {
				zfile = new ZipFile(file);
				ZipEntry ze = zfile.getEntry(filePath);
				if(ze == null){
					fireFileNotFound(filePath);
					zfile.close();
					return;
				}
				int b=0;
				ByteArrayOutputStream lBOS = new ByteArrayOutputStream();
				
				bfina = new BufferedInputStream (zfile.getInputStream(ze));
				do {
					b = bfina.read(buffArr);
					if (b > 0) {
						lBOS.write(buffArr,0,b);
					}
				} while (b != -1);
				content = new byte[lBOS.size()];
				content = lBOS.toByteArray();
				lBOS.close();
				bfina.close();
				zfile.close();
			} catch (IOException e) {
				try {
					if (zfile != null) {
						zfile.close();
					}
					if (bfina != null) {
						bfina.close();
					}
				} catch (IOException e1) {
				}
				throw e;
			}
		}
		
		if (content == null)
		return;
		
		// An entry still lacking an extension borrows the source file's, so "readme" located at
		// "docs/readme.txt" becomes "readme.txt".
		if(getExtension(filePath).equals("") && !getExtension(locationFile).equals("")) {
		filePath+=("."+getExtension(locationFile));
		}
			
		// Parent directory entries are written before the file entry itself.
		addDirEntries(zos,filePath);

		ZipEntry ze = new ZipEntry(filePath);
		// Size and CRC are computed from the fully buffered content before putNextEntry is called.
		ze.setMethod(ZipEntry.DEFLATED);
		ze.setSize(content.length);
		crc.update(content);
		ze.setCrc(crc.getValue());
		zos.putNextEntry(ze);
	
		
		zos.write(content, 0, content.length);
		zos.closeEntry();
  }
	
	private void addDirEntries(ZipOutputStream zos,String filePath) throws IOException{
		
		// Walks the path one slash at a time and accumulates prefixes: "a/b/C.class" yields "a/"
		// and then "a/b/". Each prefix is written as an empty entry unless it was already
		// recorded.
		int deep = filePath.indexOf('/');
		String dirStr = "";
		
		while (deep >= 0) {
			dirStr += (filePath.substring(0,deep+1));
			filePath = filePath.substring(deep+1);
			deep = filePath.indexOf('/');
			if (addedDirs.getProperty(dirStr)==null) {
				addedDirs.put(dirStr,"true");
				
				ZipEntry ze = new ZipEntry(dirStr);
				ze.setSize(0);
				zos.putNextEntry(ze);
				zos.closeEntry();
			}
		}
		
	}
	
	private String getExtension(String fileName) {
		// Returns the text after the last dot only when that dot lies after the last platform
		// separator: "x.tar.gz" gives "gz", and a name with no dot gives "".
		int dot = fileName.lastIndexOf('.');
		
		if (dot > fileName.lastIndexOf(File.separatorChar)) {
			return fileName.substring(dot+1);
		}
		
		return "";
	}
	
	/**
	 * These helpers skip the call when no listener is set.
	 */
	protected void fireFileFinished(String fileName) {
		if ( progL != null) {
			progL.fileFinished(fileName);
		}
	}
	
	protected void fireFileNotFound(String fileName) {
		if (progL != null) {
			progL.fileNotFound(fileName);
		}
	}
	
	protected void fireFileError(String fileName) {
		if (progL!=null) {
			progL.fileError(fileName);
		}
	}
}

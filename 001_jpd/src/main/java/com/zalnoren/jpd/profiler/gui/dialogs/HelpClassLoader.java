/*
 * Finds the fully qualified name of the class stored in a class file and the directory its package
 * tree starts from. resolveClassName first asks defineClass for the name and, if that throws,
 * parses the constant pool by hand; both results stay in fields read by getClassName and
 * getDirPath, so call it first.
 */
package com.zalnoren.jpd.profiler.gui.dialogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HelpClassLoader extends ClassLoader {
	private static final String WRONG_FORMAT = "Wrong class file format";

	public String resolveClassName(String path) {
		File file = null;
		byte[] bytes = null;
		try {
			file = new File(path);
			bytes = readFromFile(file);
			if (bytes == null) {
				return null;
			}

			try {
				// Any failure here, such as a duplicate definition or a superclass that cannot be
				// found, falls through to the manual parse below.
				className = defineClass(null, bytes, 0, bytes.length).getName();
			} catch (Throwable th) {
				// Fall back to reading this_class from the constant pool
				int[] cp = init_cp(bytes);

				// Two bytes of access_flags past the pool sit the this_class index, which cp maps
				// to an entry that must carry tag 7 (Class).
				int iThis = cp[byte2int(bytes, cp[0] + 2)];
				if (bytes[iThis] != 7) {
					throw new IllegalArgumentException(WRONG_FORMAT);
				}
				iThis = cp[byte2int(bytes, iThis + 1)];
				int l = byte2int(bytes, iThis + 1);
				// The Class entry points at a Utf8 entry, with its tag at +0, a two-byte length at
				// +1 and the text from +3.
				String cls = new String(bytes, iThis + 3, l);
				className = cls.replace('/', '.');
			}
			// Example: C:\out\com\x\A.class holding com.x.A becomes C:/out/com/x/A.class, the
			// match begins at 7, and substring(0, 6) gives C:/out.
			dirPath = path.replace('\\', '/');
			int ind = dirPath.lastIndexOf(className.replace('.', '/'));
			if (ind != -1) {
				dirPath = dirPath.substring(0, ind - 1);
			}
			return className;
		} catch (Throwable th) {
			return null;
		}
	}

	// Returns the start offset of each constant pool entry; index 0 holds
	// the offset just past the constant pool
	private static final int[] init_cp(byte data[]) {
		int sz = byte2int(data, 8);
		int[] start = new int[sz];

		int offset = 10;
		for (int i = 1; i < sz && offset < data.length; i++) {
			start[i] = offset;
			byte tag = data[offset];
			if (tag < 0 || tag == 2 || tag > 12) {
				throw new IllegalArgumentException(WRONG_FORMAT);
			}
			if (tag == 1) {
				offset += 3 + byte2int(data, offset + 1);
			} else if (tag == 5 || tag == 6) {
				// Long and Double entries (tags 5 and 6) fill two pool slots, so i skips one extra
				// index.
				offset += HelpClassLoader.offset[tag - 3];
				i++;
			} else {
				offset += HelpClassLoader.offset[tag - 3];
			}
		}
		start[0] = offset;
		return start;
	}

	/**
	 * Reads an unsigned big-endian 16-bit value, so bytes 0x01, 0xFF give 256 + 255 = 511.
	 */
	private static final int byte2int(byte[] data, int off) {
		int hi = data[off];
		if (hi < 0) {
			hi += 256;
		}
		int lo = data[off + 1];
		if (lo < 0) {
			lo += 256;
		}
		return (hi << 8) + lo;
	}

	private static final int[] offset = { 5, 5, 9, 9, 3, 3, 5, 5, 5, 5 };

	private String className;

	private String dirPath;

	public String getClassName() {
		return className;
	}

	public String getDirPath() {
		return dirPath;
	}

	// //////////////////////////////////////////////////////
	// File I/O functionality
	// //////////////////////////////////////////////////////
	private byte[] readFromFile(File file) {
		InputStream dIn = null;

		try {
			if (!file.isFile()) {
				return null;
			}

			dIn = new FileInputStream(file);

			// Create buffer stream
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			int b;
			// Read file
			while ((b = dIn.read()) != -1) {
				buf.write(b);
			}

			buf.close();
			dIn.close();
			return buf.toByteArray();
		} catch (IOException ioe) {
			try {
				if (dIn != null) {
					dIn.close();
				}
			} catch (IOException e) {
			}
		}
		return null;
	}

	protected Class loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		return Class.forName(name);
	}
}

package com.zalnoren.security.domain;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a certificate written by {@link CertificateGenerator}: 256 coded ints,
 * each decoded with the coder, its index and Integer.MAX_VALUE, which gives
 * back the plain body with its fields at fixed offsets.
 */
public class CertificateReader extends CertificateCoder {

	protected String serialNumber;
	protected String productName;
	protected String productVersion;
	protected int daysOfUse;
	protected int exDay;
	protected int exMonth;
	protected int exYear;
	protected long lastAccessTime;

	/** The decoded body. */
	private byte[] body = new byte[1024];

	/**
	 * Reads and decodes the certificate; the stream is closed.
	 * @param s the certificate.
	 * @throws IOException on I/O errors or a short file.
	 * @throws IllegalArgumentException if the data is no certificate.
	 */
	public CertificateReader(InputStream s)
		throws IOException, IllegalArgumentException {
		try {
			DataInputStream in = new DataInputStream(s);
			for (int j = 0; j < body.length / 4; j++) {
				int i = code(in.readInt() ^ 0x07FFFFFFF ^ (j * 3));
				for (int k = 0; k < 4; k++) {
					body[j * 4 + k] = (byte) (i >>> (24 - k * 8));
				}
			}
		} finally {
			s.close();
		}
		serialNumber = getString(100, 486, 94);
		daysOfUse = getInt(140);
		productName = getString(184, 188, 100);
		exMonth = getInt(288);
		checkMark(292, "Certificate");
		exDay = getInt(432);
		exYear = getInt(580);
		checkMark(584, "Initech");
		productVersion = getString(620, 624, 100);
		lastAccessTime = ((long) getInt(872) << 32) | (getInt(876) & 0xFFFFFFFFL);
	}

	/** Returns the int at the offset of the plain body. */
	private int getInt(int offset) {
		return (body[offset] << 24) | ((body[offset + 1] & 0xFF) << 16)
			| ((body[offset + 2] & 0xFF) << 8) | (body[offset + 3] & 0xFF);
	}

	/**
	 * Returns the string whose length is stored at lengthOffset and its bytes at offset.
	 * @throws IllegalArgumentException if the length is out of 0..max.
	 */
	private String getString(int lengthOffset, int offset, int max)
		throws IOException {
		int length = getInt(lengthOffset);
		if (length < 0 || length > max) {
			throw new IllegalArgumentException("Corrupt certificate");
		}
		return new String(body, offset, length, "ISO-8859-1");
	}

	private void checkMark(int offset, String mark) throws IOException {
		if (!mark.equals(new String(body, offset, mark.length(), "ISO-8859-1"))) {
			throw new IllegalArgumentException("Corrupt certificate");
		}
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}
}

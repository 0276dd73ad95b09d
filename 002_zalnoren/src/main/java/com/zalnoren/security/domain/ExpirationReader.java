package com.zalnoren.security.domain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Checks for expired products.
 */
public class ExpirationReader extends CertificateReader {
	
	/**
	 * <b>It is used to check is a product expired<b>
	 * because "Date.getTime()" returns time in millisecconds.
	 */
	public static final long ONE_DAY = 1000L * 60L * 60L * 24L;

	private File f;

	private static final String SERIAL_NUMBER = "@PRODSER@";

	private static final String PRODUCT_NAME = "@PRODNAME@";

	private static final String PRODUCT_VERSION = "@PRODVER@";
	
	private static final String BUILD = "@BUILD@";
	
	private static final String STARTED_MSG = "@STARTED@";

	private static final String DISPLAY_NAME = "@DISPLAY_NAME@";

	private static ExpirationReader shared = null;
	
	/**
	 * Reads the certificate from InputStream and
	 * checks the reading data.
	 * @param s certificate file as inputStream
	 * @exception IOException on IO Errors.
	 * @exception IllegalArgumentException on certificate check.
	 */
	public ExpirationReader(InputStream s) 
		throws IOException, IllegalArgumentException {
		super(s);
		shared = this;
	}

	/**
	 * Reads the certificate from file path.
	 * @param f file object which contains certificate informations.
	 * @throws IOException on I/O Error.
	 */
	public ExpirationReader(File f) throws IOException {
		this(new FileInputStream(f));
		this.f = f;
	}

	/**
	 * Checks properties read form certificate file.
	 * @return "true" if stored in certificate file serial
	 * number is the same as product's serial number.
	 */
	public boolean checkSerialNumber() {
		return SERIAL_NUMBER.equals(getSerialNumber());
	}

	/**
	 * Compares two serial numbers.
	 * @param serNumber serial number with which method must
	 * compare
	 * @return "true" if stored in certificate file serial
	 * number is the same as serial number which is sent as
	 * parameter.
	 */
	public boolean checkSerialNumber(String serNumber) {
		return serNumber.equals(getSerialNumber());
	}

	/**
	 * Checks the productName property.
	 * @return "true" if the product name stored in certificate
	 * file starts with the name of the product.
	 */
	public boolean checkProductName() {
		return getProductName().startsWith(PRODUCT_NAME);
	}

	/**
	 * Cheks productVersion property.
	 * @return "true" if the product version stored in certificate
	 * file is the same as the version of the product.
	 */
	public boolean checkProductVersion() {
		return PRODUCT_VERSION.equals(getProductVersion());
	}

	/**
	 * Checks serial number, product name and version, then the date.
	 * @return result of checkDate, or -1 if the certificate is
	 * not for this product.
	 */
	public int checkExpiration(boolean update) throws IOException {
		if (checkSerialNumber() && checkProductName()
			&& checkProductVersion()) {
			return checkDate(update);
		}
		return -1;
	}

	/**
	 * Checks the evaluation period of the certificate.
	 * @param update if "true", the current time is written to the
	 * certificate file.
	 * @return 0 for a non-evaluation certificate, -1 if expired,
	 * less than -1 if the evaluation has not started yet, otherwise
	 * the days left.
	 */
	public int checkDate(boolean update) throws IOException {
		if (daysOfUse == 0 && exDay == 2 && exMonth == 2 && exYear == 2222) {
			return 0;
		}
		// cal == end date //
		GregorianCalendar gc = new GregorianCalendar(exYear, exMonth - 1, exDay,
				0, 0, 0);
		Date endDateObj = gc.getTime();
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		Date stDateObj = gc.getTime();
		stDateObj.setTime(stDateObj.getTime() - (daysOfUse * ONE_DAY));
		gc.setTime(stDateObj);
		Date currentDate = new Date();
		if (currentDate.before(gc.getTime())) {
			// this is the date when the evaluation starts //
			return getDaysLeft(gc.getTime(), currentDate) - 1;
		} else {
			if (update) {
				long currentTime = System.currentTimeMillis();
				if (lastAccessTime > currentTime) {
					return -1;
				}
				int[] ints = getInts(currentTime);
				int coded = -1;
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				// the coded current time is written at an absolute position in the file
				raf.seek(872);
				coded = code(ints[0]) ^ 0x0028E ^ 0x07FFFFFFF;
				raf.writeInt(coded);
				coded = code(ints[1]) ^ 0x00291 ^ 0x07FFFFFFF;
				raf.writeInt(coded);
				raf.close();
			}
		}
		int i = getDaysLeft(currentDate, endDateObj);
		if (i <= 0) { // currentDate>=DayEndDate //
			return -1;
		} 
		return i;
	}

	/**
	 * Returns days left to the end date.
	 * @param start The day on which we have started
	 * @param end same as the start but bigger
	 * @return count of days in [start,end).
	 */
	public static final int getDaysLeft(Date start, Date end) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(end);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		long endTime = gc.getTime().getTime();
		gc.setTime(start);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		long leftTime = endTime - gc.getTime().getTime();
		int days = (int) Math.round(leftTime / (double) (8.64e7));
		return days;
	}

	private int[] getInts(long longNumber) {
		int[] ints = new int[2];
		ints[0] = (int) (((longNumber >>> 56 & 0x0FF) << 24)
			+ ((longNumber >>> 48 & 0x0FF) << 16)
			+ ((longNumber >>> 40 & 0x0FF) << 8)
			+ ((longNumber >>> 32 & 0x0FF) << 0));
		ints[1] = (int) longNumber;
		return ints;
	}

	public static String getSerial() {
		return SERIAL_NUMBER;
	}

	public static String getProduct() {
		return PRODUCT_NAME;
	}

	public static String getVersion() {
		return PRODUCT_VERSION;
	}
	
	public static String getBuild() {
		return BUILD;
	}
	
	public static String getStarted() {
		return STARTED_MSG;
	}

	public static String getDisplayName() {
		return DISPLAY_NAME;
	}
	
	public static void checkAccess() throws Exception {
		String errMsg = null;

		if (shared == null) {
			//Try to load License File !
			tryStartLoad();
		}
		if (shared == null) {
			errMsg = "Domain.crp file was not loaded!";
		} else if (!shared.getProductName().startsWith(PRODUCT_NAME)) {
			errMsg = "[Name]The license file is not for product "+ PRODUCT_NAME + '.';
		} else if (!PRODUCT_VERSION.equals(shared.getProductVersion())) {
			errMsg = "[Version]The license file is not for product version "
					+ PRODUCT_VERSION + '.';
		} else if (!SERIAL_NUMBER.equals(shared.getSerialNumber())) {
			errMsg = "[Serial]Incorrect serial number in license file.";
		} else {
			try {
				int result = shared.checkDate(false);
				if (result > 0) {
					errMsg = null;
				} else if (result == 0) {
					errMsg = "You are trying to start an evaluation bundle/lib "
						+ "on a non-evaluation version of " + DISPLAY_NAME
						+ ". You can start it only on evaluation version of the "
						+ "product.";
				} else if (result == -1) {
					errMsg = "Your evaluation period for product " + DISPLAY_NAME 
						+ " has expired. You may contact support@initech.example to "
						+ "request evaluation extension.";
				} else if (result < -1) {
					errMsg = "Current date is prior to the evaluation start date for "
						+ "product " + DISPLAY_NAME + ". Please check your "
						+ "evaluation terms provided by Initech.";
				} else {
					errMsg = "Unknown problem with license for product "
							+ DISPLAY_NAME + '.';
				}
			} catch (Exception ioe) {
				errMsg = "Incorrect license file. Error: " + ioe.getMessage();
			}
		}

		if (errMsg != null) {
			throw new Exception("\n[" + PRODUCT_NAME + ' ' + PRODUCT_VERSION
					+ "][LicenseError] " + errMsg);
		}
	}

	private static void tryStartLoad() {
		try {
			Class classStart = Class.forName("com.zalnoren.security.domain.Start");
			if (classStart != null) {
				Method mload = classStart.getMethod("loadDomainCRP");
				mload.invoke(null, null);
			}
		} catch (Throwable ex) {/*ignore*/}
	}
}

package com.zalnoren.security.domain;

import java.io.File;

/**
 * The data of a certificate to be written by {@link CertificateGenerator}.
 */
public class CertificateInfo {
	private File destFile;
	private String serialNum;
	private String productName;
	private String productVersion;
	private int daysOfUse;
	private int expireDay;
	private int expireMonth;
	private int expireYear;
	private int users;

	/**
	 * @param destFile the file the certificate is written to.
	 * @param serialNum serial number, at most 94 characters.
	 * @param productName product name, at most 100 characters.
	 * @param productVersion product version, at most 100 characters.
	 * @param daysOfUse length of the evaluation period in days.
	 * @param expireDay day of the end date.
	 * @param expireMonth month of the end date, 1 to 12.
	 * @param expireYear year of the end date.
	 * @param users number of users.
	 */
	public CertificateInfo(File destFile, String serialNum, String productName,
		String productVersion, int daysOfUse, int expireDay, int expireMonth,
		int expireYear, int users) {
		this.destFile = destFile;
		this.serialNum = serialNum;
		this.productName = productName;
		this.productVersion = productVersion;
		this.daysOfUse = daysOfUse;
		this.expireDay = expireDay;
		this.expireMonth = expireMonth;
		this.expireYear = expireYear;
		this.users = users;
	}

	public File getDestFile() {
		return destFile;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public int getDaysOfUse() {
		return daysOfUse;
	}

	public int getExpireDay() {
		return expireDay;
	}

	public int getExpireMonth() {
		return expireMonth;
	}

	public int getExpireYear() {
		return expireYear;
	}

	public int getUsers() {
		return users;
	}
}

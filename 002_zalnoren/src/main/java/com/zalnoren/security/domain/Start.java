package com.zalnoren.security.domain;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads the domain.crp certificate file.
 */
public class Start {
	
	static Class startClass;

	public static void loadDomainCRP() {
		String domainBase = System.getProperty("@DOMAINBASEPROP@", "..");
		InputStream input = null;
		if (domainBase != null) {
			input = loadCertificate(domainBase);
		}
		if (input == null) {
			// try to load the .crp file from the jar this class was loaded from
			try {
				Class cls = startClass;
				if (cls == null) {
					try {
						cls = Class.forName("com.zalnoren.security.domain.Start");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					startClass = cls;
				}
				input = cls.getResourceAsStream("/domain.crp");
			} catch (Throwable th) {
			/*ignore*/
			}
		}

		// try to load the certificate from the parent directory
		if (input == null && domainBase == null) {
			input = loadCertificate("..");
		}

		if (input == null) {
			System.out.println("Certificate file for @PRODUCTNAME@ is missing!");
			System.exit(0);
		}

		try {
			new ExpirationReader(input);
		} catch (Exception ioe) {
			System.out.println("Certificate file for @PRODUCTNAME@ is corrupted!");
			System.exit(0);
		}
	}

	private static InputStream loadCertificate(String domainBase) {
		try {
			return new FileInputStream(domainBase + File.separator + "domain.crp");
		} catch (Throwable th) {
			/*ignore*/
		}
		return null;
	}
}

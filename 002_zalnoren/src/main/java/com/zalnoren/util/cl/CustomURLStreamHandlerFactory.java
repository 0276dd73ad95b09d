package com.zalnoren.util.cl;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * The <code>CustomURLStreamHandlerFactory</code> class defines a factory for 
 * stream protocol handlers; it is used by the URL class to create a URLStreamHandler for a specific protocol. 
 * CustomURLStreamHandlerFactory is implemented supporting the jarfile protocol - 
 * handlers for other protocols are looked up in the system properties under the protocol name.
 *
 */
public class CustomURLStreamHandlerFactory implements URLStreamHandlerFactory{

	

	public CustomURLStreamHandlerFactory() {
		
	}

	/**
	 * Returns a URLStreamHandler for the specified protocol. 
	 * Searches first for the support of jarfile protocol.
	 * If the protocol is not supported searches if a URLStreamHandler is registered in the System properties
	 * under the protocol name and returns it.
	 * 
	 * @param protocol the protocol 
	 */
	public URLStreamHandler createURLStreamHandler(String protocol) {
		// Matches the bare "jarfile" protocol name as well as strings starting with "jarfile:".
		if (protocol.equals("jarfile") || protocol.startsWith("jarfile:"))
			return new CustomURLStreamHandler ();
		else {
			
			// The text before the first colon (or the whole name if there is no colon) is the
			// system property key; a leading colon gives null.
			int protInd = protocol.indexOf(':');
			if (protInd != 0) {
				String prot  = protInd > 0 ? (protocol).substring(0,protInd) : protocol;
				// Properties can hold non-String values; only a URLStreamHandler instance is
				// accepted.
				Object h = System.getProperties().get(prot);

				if (h!= null && h instanceof URLStreamHandler)
					return (URLStreamHandler) h;
				

			}

			// Returning null lets URL fall back to its default handler lookup.
			return null;
		}

	}
}

/*
 * Fetches one URL for the browser and returns its stream, bytes, content or image. getInputStream
 * runs a retry loop over a lazily opened URLConnection. The loop adds Referer and cookies, posts
 * form data, follows redirects by hand and answers 401 and 407 replies with credentials from
 * BrowserTools, then caches the stream in instream. connect and disconnect track the connected
 * flag and drop uc, so the next getConnection opens a fresh connection to the current url. Proxy
 * settings, the cookie store and the image cache are static and shared by all loaders.
 */
package com.zalnoren.gui.browser;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Hashtable;

class BrowserURLLoader {
    /**
     * Set when a response succeeds after one to five authentication rounds; getImage then fetches
     * through this loader instead of the toolkit.
     */
    private boolean hasDoneAuth;
    private URL url;
    private URL referer;
    private Component awtRef;
    private String outputString = null;
    private URLConnection uc = null;
    private InputStream instream = null;
    private boolean connected = false;
    private static Hashtable imgCache = new Hashtable();
    static CookieSupport cookies = new CookieSupport();
    /**
     * Writes the proxy settings into JVM-wide system properties, so the choice reaches beyond this
     * loader.
     */
    private void setProxyEnabled(boolean useProxy) {
	if (useProxy) {
	 System.getProperties().put( "proxySet", "true" );
	 System.getProperties().put( "proxyHost", PROXY_HOST );
	 System.getProperties().put( "proxyPort", PROXY_PORT );
	}else {
	 System.getProperties().put( "proxySet", "false" );
	 System.getProperties().put( "proxyHost", "" );
	 System.getProperties().put( "proxyPort", "" );
	}
    }
    URLConnection getConnection() throws IOException {
	if (uc == null && url != null) {
	    uc = url.openConnection();
	    String URL = ""+url;
	    // With bypassProxy set, only URLs whose text starts with "http:" use the proxy; with
	    // useProxy off the proxy is cleared.
	    if (useProxy) {
		if (bypassProxy) {
		    if (URL.startsWith("http:")){
			setProxyEnabled(true);
		    }else{
			setProxyEnabled(false);
		    }
		}else{
		    setProxyEnabled(true);
		}
	    }else{
		setProxyEnabled(false);
	    }
	}
	return uc;
    }
    InputStream getInputStream() throws IOException, UnknownHostException {
	// Once a stream has been obtained, later calls return it without sending new requests.
	if (instream != null) return instream;
	InputStream ins1 = null;
	boolean done = false;
	int authret = 0;
	int redirret = 0;
	int postcnt = 0;
	String auth;
	String realm = "";
	IOException ioErr = null;

	try {
	    do {
		getConnection();
		if (uc instanceof HttpURLConnection) {
		    try {
			// Turns off built-in redirect following through reflection so the loop sees 3xx codes
			// itself; any failure is ignored.
			Class cls = uc.getClass();
			Class param[] = { boolean.class };
			Object arg[] = { new Boolean(false) };
			Method meth = cls.getMethod("setInstanceFollowRedirects", param);
			meth.invoke(uc, arg);
		    } catch (Exception e) {
		    }
		    if (referer != null) {
			uc.setRequestProperty("Referer", referer.toExternalForm());
	        }
		    try {
			cookies.applyCookies(url, uc);
		    } catch (Error e) {
		    }
		    // The body is posted only before the first redirect. outputString is cleared after the
		    // second post, so the body is sent at most twice.
		    if (outputString != null && redirret == 0) {
			postOutputData();
			if (++postcnt > 1) {
				outputString = null;
			}
		    }
		}
		connect();
		try {
		    // An IOException is kept in ioErr rather than thrown, so the response code can still
		    // be read below. It is rethrown at the end only if no stream was obtained.
		    ins1 = uc.getInputStream();
		} catch (java.io.IOException e) {
		    ioErr = e;
		} catch (NullPointerException npe) {
		    // reconnect and retry
		    disconnect();
		    connect();
		}
		if (uc instanceof HttpURLConnection) {
		    HttpURLConnection h = (HttpURLConnection) uc;
		    // When the reply set cookies and a form body is pending, the request is repeated with
		    // the cookies applied again.
		    if (cookies.extractCookies(url, uc) && outputString != null) {
			disconnect();
			continue;
		    }
		    int code = h.getResponseCode();
		    // Codes 300 to 305 except 304 are redirects. Location is resolved against the
		    // connection's current URL, and at most 10 redirects are followed. With no Location,
		    // or after the tenth redirect, the loop ends with this response.
		    if (code >= 300 && code <= 305 && code != 304) {
			String loc = h.getHeaderField("Location");
			if (loc != null && redirret < 10) {
			    try {
				url = new URL(h.getURL(), loc);
				disconnect();
				redirret++;
	                    } catch (MalformedURLException e1) {
				done = true;
		            }
	                } else {
			    done = true;
	                }
	            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
		        disconnect();
			BrowserTools btools = new BrowserTools(awtRef);
			String resp = h.getHeaderField("WWW-Authenticate");
			if (resp == null) resp = "";
			// Takes the text between the first two quotes after "realm", so Basic realm="Files"
			// gives Files. Without quotes the realm is empty.
			int hp = resp.indexOf("realm", 0);
			if (hp != -1) {
			    hp += "realm".length();
	    		}
			hp = resp.indexOf("\"", hp);
			int hpe = resp.indexOf("\"", hp + 1);
			realm = (hp != -1 && hpe != -1) ? resp.substring(hp + 1, hpe) : "";
			// Cached credentials for the realm are dropped before the third and fifth attempts
			// (authret 2 and 4), so the user is asked again instead of the rejected value being
			// resent.
			if (authret > 1 && authret % 2 == 0) {
			    BrowserTools.nukeAuthCache(realm);
			}
			authret++;

			auth = btools.authInfo(realm);
			if (auth != null) {
			  getConnection();
			  h = (HttpURLConnection) uc;
			  h.setRequestProperty("Authorization", auth);
			} else {
			    // Setting authret to 10 makes the check after this branch throw
			    // BrowserAuthException.
			    authret = 10; // Punt
			}
			// This is a Proxy-Authenticate reply
	            } else if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
		        disconnect();
			BrowserTools btools = new BrowserTools(awtRef);
			String resp = h.getHeaderField("Proxy-Authenticate");
			if (resp == null) resp = "";
			int hp = resp.indexOf("realm", 0);
			if (hp != -1) {
			    hp += "realm".length();
	    		}
			hp = resp.indexOf("\"", hp);
			int hpe = resp.indexOf("\"", hp + 1);
			realm = (hp != -1 && hpe != -1) ? resp.substring(hp + 1, hpe) : "";
			if (authret > 1 && authret % 2 == 0) {
			    BrowserTools.nukeAuthCache(realm);
			}
			authret++;

			auth = btools.authInfo(realm);
			if (auth != null) {
			    getConnection();
			    h = (HttpURLConnection) uc;
			    h.setRequestProperty("Proxy-Authorization", auth);
			} else {
				// For a proxy, cancelling clears the realm's cache and returns whatever stream the
				// 407 reply gave, instead of throwing.
				BrowserTools.nukeAuthCache(realm);
				authret = 10; // Punt
				instream = ins1;
				return ins1;
			}
		    } else if (code == 404) {
			throw new IOException ("URL Not Found");
		    } else {
			done = true;
			if (authret <= 5 && authret > 0) {
			    hasDoneAuth = true;
	            }
		    }
	        } else {
		    done = true;
	        }
		// More than five rounds of 401 or 407 replies end the loop with an HTML error page carried
		// in BrowserAuthException.
		if (authret > 5) {		// We don't do infinite retry
		    BrowserTools.nukeAuthCache(realm);
		    String cerror = "<HEAD><TITLE>Authorization Required</TITLE></HEAD><BODY><H1>Authorization Required</H1>This server could not verify that you are authorized to access the document you requested.  Either you supplied the wrong credentials (e.g., bad password), or your browser doesn't understand how to supply the credentials required.<P></BODY>";
		    throw new BrowserAuthException(cerror);
	        }
	    } while (!done);
	} catch (BrowserAuthException e) {
	    throw e;
	} catch (IOException e) {
	    throw e;
	}

	if (ins1 == null && ioErr != null) throw ioErr;
	instream = ins1;
	return instream;
    }
    private void postOutputData () throws IOException
    {
	// Must run before connect; it marks the connection for output and sends the body as
	// form-encoded text.
	uc.setDoOutput(true);
	uc.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

	BufferedWriter out = new BufferedWriter(new OutputStreamWriter(uc.getOutputStream()));

	out.write(outputString);
	out.flush();
	out.close();
    }

    Object getContent() throws IOException {
	getInputStream();
	return uc.getContent();
    }
    String getContentType() {
	try {
	    // Read errors are ignored so that a content type can still be returned when a connection
	    // exists.
	    getInputStream();
	} catch(java.io.IOException e) {
	}	// suck it down
	if (uc == null)
	    return null;
	else
	    return uc.getContentType();
    }
    void disconnect() throws IOException {
	// Does nothing unless connect ran. Otherwise it drops the connection and the cached stream, so
	// the next getConnection reopens url, which a redirect may have replaced.
	if (!connected) {
	    return;
	}
	if (uc instanceof HttpURLConnection) {
	    ((HttpURLConnection) uc).disconnect();
	}
	connected = false;
	uc = null;
	instream = null;
    }
    private void connect() throws IOException {
	if (connected) {
	    return;
	}
	getConnection();
	if (uc != null) {
	    uc.connect();
	    connected = true;
	}
    }
    Image getImage() {
	// Only images fetched through an authenticated connection are cached, keyed by URL; others
	// come from Toolkit.getImage.
	Image rv = (Image) imgCache.get(url);
	if (rv != null) {
	    return rv;
	}
	Toolkit t = Toolkit.getDefaultToolkit();
	if (hasDoneAuth) {
	    try {
		Object obj = getContent();
		if (obj instanceof ImageProducer) {
		    rv = t.createImage((ImageProducer) obj);
		    imgCache.put(url, rv);
		}
	    } catch (IOException e) {
	    }
	} else {
	    rv = t.getImage(url);
	}
	return rv;
    }
    byte [] loadURL() throws IOException {
	byte [] rv = (byte[]) null;
	int errorcount = 0;
	InputStream i = null;
	boolean eof = false;
	int size = 0;
	// getInputStream may throw IOExceptions.
	int numread = 0;
	int totalnumread = 0;

	try {
	    i = getInputStream();
	    DataInputStream d = new DataInputStream(i);
	    byte buf1[] = new byte[4096];
	    
	    // Each pass reads up to 4096 bytes and reallocates rv at the new total, copying the old
	    // bytes; reads of 4096 and then 100 give arrays of 4096 and then 4196. rv stays null when
	    // the stream yields no bytes, and becomes null on any IOException.
	    do {
		numread = 0;
		// A read that returns 0 is retried; -1 ends the outer loop.
		while (numread == 0) {
		    numread = d.read(buf1);
		}
		if (numread > 0) {
		    byte b[] = rv;
		    rv = new byte[totalnumread + numread];
		    for (int j = 0; j < totalnumread; j++) {
			rv[j] = b[j];
		    }
		    for (int j = 0; j < numread; j++) {
			rv[j + totalnumread] = buf1[j];
		    }
		    totalnumread = totalnumread + numread;
		}
	    } while (numread >= 0);
	    d.close();
	} catch (IOException e) {
	    rv = (byte[]) null;
	} finally {
	    if (i != null) {
		try {
		    i.close();
		} catch (IOException e) {
		}
	    }
	}
	return rv;
    }
    BrowserURLLoader (URL uarg, String output, Component ref, URL webPage) {
	url = uarg;
	// An empty output string means no form body, so the request is not posted.
	if (output != null && output.length() < 1) output = null;
	outputString = output;
	awtRef = ref;
	referer = webPage;
    }
    BrowserURLLoader (URL uarg) {
	url = uarg;
    }
    /**
     * Proxy switches and proxy address, read by getConnection for every loader.
     */
    static boolean useProxy = false;
    static boolean bypassProxy = false;
    static String PROXY_HOST;
    static String PROXY_PORT;
}

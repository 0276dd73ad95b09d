/*
 * Provides the browser's user-facing I/O helpers: comparing URLs, finding the enclosing Frame,
 * asking for a save location and copying a stream there, and supplying Basic authorization values.
 * Credentials are cached per realm in a static table shared by all instances; authInfo fills it
 * and nukeAuthCache clears it. Each instance binds a frame, and the constructor obtains a
 * PFileChooser for that frame.
 */
package com.zalnoren.gui.browser;

import com.zalnoren.gui.help.HelpResourceManager;
import com.zalnoren.pgui.utils.filechooser.PFileChooser;

import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

class BrowserTools implements FilenameFilter {
    private Frame frameHandle;
    /**
     * Maps a realm name to its full "Basic ..." header value.
     */
    static private Hashtable authCache = new Hashtable();
    /**
     * A null URL on either side gives false. Empty or missing hosts count as "localhost", so a URL
     * with no host matches one naming localhost. The reference part is never compared.
     */
    static boolean sameFile(URL u1, URL u2) {
	if (u1 == null || u2 == null) {
	    return false;
	}
	if (!u1.getProtocol().equals(u2.getProtocol())) {
	    return false;
	}
	if (!u1.getFile().equals(u2.getFile())) {
	    return false;
	}
	if (u1.getPort() != u2.getPort()) {
	    return false;
	}
	String h1 = u1.getHost();
	String h2 = u2.getHost();
	if (h1 == null || h1.equals("")) {
	    h1 = "localhost";
	}
	if (h2 == null || h2.equals("")) {
	    h2 = "localhost";
	}
	return h1.equals(h2);
    }
    static void nukeAuthCache(String realm) {
	authCache.remove(realm);
    }
    /**
     * Walks parents upward from comp itself; returns null when none of them is a Frame.
     */
    static Frame findFrame(Component comp) {
	Component c = comp;
	while (c != null) {
	    if (c instanceof Frame) {
		return (Frame) c;
	    }
	    c = c.getParent();
	}
	return null;
    }
    /**
     * Accepts every file name.
     */
    public boolean accept (File dir, String name) {
	return true;
    }
    File getFileFromSaveDialog(String Default_filename) {
	String saveLoc = Default_filename;
	// Only the text after the last slash is offered as the suggested name; for example
	// "docs/a/page.html" becomes "page.html".
	int lastslash = Default_filename.lastIndexOf("/");
	if (lastslash!=-1)
	    saveLoc = Default_filename.substring(lastslash+1);
	File outputFile = null;
        fileChooser.reinit();
	String str[] = fileChooser.showFileDialog(HelpResourceManager.getResourceString("Save_File_Title", "Save to file") ,false, saveLoc );
	// A null result means no selection; otherwise the first returned path is used.
	if (str!=null) {
	    try{
		outputFile = new File(str[0]);
	    } catch (Exception e) {
	        fileChooser.reinit();
	    }
	}
        fileChooser.reinit();
	return outputFile;
    }
    void saveFromStream(InputStream instream, String Default_filename) throws IOException {
	BufferedInputStream in = new BufferedInputStream (instream);
	int ch;
	FileOutputStream out = null;
	try {
	    File outputFile = getFileFromSaveDialog(Default_filename);
	    // With no file chosen nothing is written, and the finally block still closes the input
	    // stream.
	    if (outputFile == null)
		return;
	    out = new FileOutputStream(outputFile);
	    while ((ch = in.read()) != -1)
	    	out.write(ch);
	    in.close();
	    // Streams are always closed. A file that cannot be opened or written goes to the caller
	    // as an IOException.
	    out.close();
	} finally {
	    try { in.close(); } catch (IOException e) {}
	    if (out != null) {
		try { out.close(); } catch (IOException e) {}
	    }
	}
    }
    /*--------------------------------------------------------------
     * Extract authentication information from authCache
     */
    synchronized String authInfo(String realm) {
	// Prompts only on a cache miss. When the dialog gives no name or no password, null is returned
	// and nothing is cached, so the next call prompts again.
	String mycode = (String) authCache.get(realm);
	if (mycode == null) {
	    AuthDialog a = new AuthDialog(frameHandle, realm);
	    String user = a.getAuthName();
	    String pw   = a.getAuthPassword();
	    if (user == null || pw == null) {
		mycode = null;
	    } else {
		// The value is "Basic " followed by the Htuu encoding of user:password.
		mycode = "Basic " + Htuu.encode(user + ":" + pw);
		authCache.put(realm, mycode);
	    }
        }
	return mycode;
    }
    BrowserTools (Component comp) {
	frameHandle = findFrame(comp);
        fileChooser = PFileChooser.getInstance(frameHandle);
    }
    BrowserTools (Frame frame) {
	frameHandle = frame;
        fileChooser = PFileChooser.getInstance(frameHandle);
    }
    
    private PFileChooser fileChooser;
}
